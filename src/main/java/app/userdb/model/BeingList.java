package app.userdb.model;

import com.google.b.a.f.x;

import java.util.List;

/**
 * Only a getter is declared for items, so it is filled through setField or the superclass, never
 * by a typed setter.
 */
public final class BeingList extends com.google.b.a.d.b_2 {
    // References the item type for the JSON library.
    static { com.google.b.a.f.q.a(Being.class); }

    @com.google.b.a.f.ac private List<Being> items;

    @Override
    public com.google.b.a.d.b_2 b() {
        return copy();
    }

    @Override
    public com.google.b.a.d.b_2 b(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    @Override
    public x c() {
        return copy();
    }

    @Override
    public x c(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    @Override
    public Object clone() {
        return copy();
    }

    public BeingList setField(String fieldName, Object value) {
        return (BeingList)super.b(fieldName, value);
    }

    /**
     * The returned copy is cast back to BeingList so that callers keep the typed API.
     */
    public BeingList copy() {
        return (BeingList)super.b();
    }

    public List<Being> getItems() {
        return this.items;
    }

}
