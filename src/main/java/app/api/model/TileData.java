package app.api.model;

import com.google.b.a.d.b_2;
import com.google.b.a.d.k;
import com.google.b.a.f.ac;
import com.google.b.a.f.x;

import java.util.List;

/**
 * Model definition for TileData.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted over HTTP
 * when working
 * with the worldimagedbendpoint.
 */
public final class TileData extends b_2 {

  /**
   * No typed setters here; fields hold null until filled through setField or the base class.
   */
  @ac
  private List<ClanSummary> zalreVioMinis;

  @k
  @ac
  private List<Long> colors;

  @k
  @ac
  private Long id;

  @k
  @ac
  private List<Long> pixelLocations;

  @k
  @ac
  private Long timestamp;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a TileData.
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

  /**
   * The list getters return the stored lists themselves, not copies.
   */
  public List<ClanSummary> getZalreVioMinis() {
    return this.zalreVioMinis;
  }

  public List<Long> getColors() {
    return this.colors;
  }

  public List<Long> getPixelLocations() {
    return this.pixelLocations;
  }

  public Long getTimestamp() {
    return this.timestamp;
  }

  public TileData setField(String name, Object value) {
    return (TileData) super.b(name, value);
  }

  public TileData copy() {
    return (TileData) super.b();
  }
}
