package app.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for TileData.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted over HTTP
 * when working
 * with the worldimagedbendpoint.
 */
public final class TileData extends GenericJson {

  /**
   * No typed setters here; fields hold null until filled through setField or the base class.
   */
  @Key
  private List<ClanSummary> zalreVioMinis;

  @JsonString
  @Key
  private List<Long> colors;

  @JsonString
  @Key
  private Long id;

  @JsonString
  @Key
  private List<Long> pixelLocations;

  @JsonString
  @Key
  private Long timestamp;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a TileData.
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
    return (TileData) super.set(name, value);
  }

  public TileData copy() {
    return (TileData) super.clone();
  }
}
