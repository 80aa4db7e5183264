package app.userdb.model;

import com.google.b.a.f.x;

/**
 * Both coordinates are Float, so about seven significant digits survive. For example, 123.456789
 * is held as roughly 123.45679. Either value is null until it is set.
 */
public final class Location extends com.google.b.a.d.b_2 {

    @com.google.b.a.f.ac private Float latitude;
    @com.google.b.a.f.ac private Float longitude;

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

    public Location setField(String fieldName, Object value) {
        return (Location)super.b(fieldName, value);
    }

    /**
     * The returned copy is cast back to Location so that callers keep the typed API.
     */
    public Location copy() {
        return (Location)super.b();
    }

    public Float getLatitude() {
        return this.latitude;
    }

    public Location setLatitude(Float latitude) {
        this.latitude = latitude;
        return this;
    }

    public Float getLongitude() {
        return this.longitude;
    }

    public Location setLongitude(Float longitude) {
        this.longitude = longitude;
        return this;
    }

}
