package app.userdb.model;

import com.google.b.a.f.x;

import java.util.List;

/**
 * Only a setter is declared for list, and it stores the caller's list reference rather than a copy
 * of its contents.
 */
public final class BeingBatch extends com.google.b.a.d.b_2 {

    @com.google.b.a.f.ac private List<Being> list;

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

    public BeingBatch setField(String fieldName, Object value) {
        return (BeingBatch)super.b(fieldName, value);
    }

    /**
     * The returned copy is cast back to BeingBatch so that callers keep the typed API.
     */
    public BeingBatch copy() {
        return (BeingBatch)super.b();
    }

    public BeingBatch setList(List<Being> list) {
        this.list = list;
        return this;
    }

}
