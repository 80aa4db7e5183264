package app.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for GeoPoint.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted over HTTP
 * when working
 * with the worldimagedbendpoint.
 */
public final class GeoPoint extends GenericJson {

  /**
   * Float keeps a 24-bit mantissa: between 32 and 64 degrees the step is 2^-18, about 0.0000038
   * degrees; between 128 and 180 it is 2^-16, about 0.000015.
   */
  @Key
  private Float latitude;

  @Key
  private Float longitude;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a GeoPoint.
   */
  @Override
  public GenericJson clone() {
    return this.copy();
  }

  @Override
  public GenericJson set(String name, Object value) {
    return this.setField(name, value);
  }

  /**
   * @return value or {@code null} for none
   */
  public Float getLatitude() {
    return latitude;
  }

  /**
   * @param latitude latitude or {@code null} for none
   */
  public GeoPoint setLatitude(Float latitude) {
    // Returns this so setLatitude and setLongitude can be chained; passing null clears the value.
    this.latitude = latitude;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Float getLongitude() {
    return this.longitude;
  }

  /**
   * @param longitude longitude or {@code null} for none
   */
  public GeoPoint setLongitude(Float longitude) {
    this.longitude = longitude;
    return this;
  }

  public GeoPoint setField(String name, Object value) {
    return (GeoPoint) super.set(name, value);
  }

  public GeoPoint copy() {
    return (GeoPoint) super.clone();
  }
}
