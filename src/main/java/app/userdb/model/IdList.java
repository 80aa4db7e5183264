package app.userdb.model;

import com.google.b.a.d.k;
import com.google.b.a.f.x;

import java.util.List;

/**
 * Only a setter is declared for list. It keeps the caller's list reference, so later changes to
 * that list show up here.
 */
public final class IdList extends com.google.b.a.d.b_2 {
    @k @com.google.b.a.f.ac private List<Long> list;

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

    public IdList setField(String fieldName, Object value) {
        return (IdList)super.b(fieldName, value);
    }

    public IdList copy() {
        return (IdList)super.b();
    }

    public IdList setList(List<Long> list) {
        this.list = list;
        return this;
    }

}
