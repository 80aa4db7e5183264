package app.api.model;

import com.google.b.a.d.b_2;
import com.google.b.a.d.k;
import com.google.b.a.f.ac;
import com.google.b.a.f.q;
import com.google.b.a.f.x;

import java.util.List;

/**
 * Model definition for ClanSummary.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted
 * over HTTP when working with the worldimagedbendpoint.
 */
public final class ClanSummary extends b_2 {

  static {
    // references GeoPoint, the element type of locationHistory
    q.a(GeoPoint.class);
  }

  /**
   * Every field starts null and stays null until setField or the base class fills it; this class
   * has no typed setters.
   */
  @ac
  private String clan;

  @k
  @ac
  private Long color;

  @k
  @ac
  private Long following;

  @ac
  private GeoPoint geoPt;

  @k
  @ac
  private Long id;

  @ac
  private List<GeoPoint> locationHistory;

  @k
  @ac
  private Long status;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a ClanSummary.
   */
  @Override
  public b_2 b() {
    return this.copy();
  }

  @Override
  public b_2 b(String name, Object value) {
    return this.setField(name, value);
  }

  @Override
  public x c() {
    return this.copy();
  }

  @Override
  public x c(String name, Object value) {
    return this.setField(name, value);
  }

  @Override
  public Object clone() {
    return this.copy();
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
    return (ClanSummary) super.b(name, value);
  }

  public ClanSummary copy() {
    return (ClanSummary) super.b();
  }
}
