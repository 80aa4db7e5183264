package app.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Model definition for ClanSummary.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted
 * over HTTP when working with the worldimagedbendpoint.
 */
public final class ClanSummary extends GenericJson {

  static {
    // references GeoPoint, the element type of locationHistory
    Data.nullOf(GeoPoint.class);
  }

  /**
   * Every field starts null and stays null until setField or the base class fills it; this class
   * has no typed setters.
   */
  @Key
  private String clan;

  @JsonString
  @Key
  private Long color;

  @JsonString
  @Key
  private Long following;

  @Key
  private GeoPoint geoPt;

  @JsonString
  @Key
  private Long id;

  @Key
  private List<GeoPoint> locationHistory;

  @JsonString
  @Key
  private Long status;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a ClanSummary.
   */
  @Override
  public GenericJson clone() {
    return this.copy();
  }

  @Override
  public GenericJson set(String name, Object value) {
    return this.setField(name, value);
  }

  public String getClan() {
    return this.clan;
  }

  public Long getColor() {
    return this.color;
  }

  public Long getFollowing() {
    return this.following;
  }

  public GeoPoint getGeoPt() {
    return this.geoPt;
  }

  public Long getId() {
    return this.id;
  }

  /**
   * Returns this list itself, not a copy, so edits through it change this object.
   */
  public List<GeoPoint> getLocationHistory() {
    return this.locationHistory;
  }

  public Long getStatus() {
    return this.status;
  }

  public ClanSummary setField(String name, Object value) {
    return (ClanSummary) super.set(name, value);
  }

  public ClanSummary copy() {
    return (ClanSummary) super.clone();
  }
}
