package app.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for Scoreboard.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted over HTTP
 * when working
 * with the worldimagedbendpoint.
 */
public final class Scoreboard extends GenericJson {

  /**
   * Each entry reuses the PixelUpdate model; null when no items were set.
   */
  @Key
  private List<PixelUpdate> items;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a Scoreboard.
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
  public List<PixelUpdate> getItems() {
    return this.items;
  }

  public Scoreboard setField(String name, Object value) {
    return (Scoreboard) super.set(name, value);
  }

  public Scoreboard copy() {
    return (Scoreboard) super.clone();
  }
}
