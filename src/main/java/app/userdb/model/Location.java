/*
 * Holds a latitude and longitude pair as a JSON object with the keys "latitude" and "longitude",
 * which Being nests for location, destination and each locationHistory entry. Setters return this,
 * and set and copy return a Location by casting the inherited results.
 */
package app.userdb.model;


public final class Location extends com.google.api.client.json.GenericJson {

    /**
     * Float holds about seven significant digits, so a coordinate such as 12.3456789 is stored as
     * roughly 12.345679.
     */
    @com.google.api.client.util.Key private Float latitude;
    @com.google.api.client.util.Key private Float longitude;

    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String fieldName, Object value) {
        return setField(fieldName, value);
    }

    public Location setField(String fieldName, Object value) {
        return (Location)super.set(fieldName, value);
    }

    public Location copy() {
        return (Location)super.clone();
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
