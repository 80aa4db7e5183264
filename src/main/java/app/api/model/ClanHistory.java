package app.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Model definition for ClanHistory.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted over HTTP
 * when working
 * with the worldimagedbendpoint.
 */
public final class ClanHistory extends GenericJson {

  static {
    // references TileData, the element type of items
    Data.nullOf(TileData.class);
  }

  /**
   * Null, not an empty list, when no items were set.
   */
  @Key
  private List<TileData> items;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a ClanHistory.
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
  public List<TileData> getItems() {
    // Returns the stored list itself, so changes through it change this object.
    return this.items;
  }

  public ClanHistory setField(String name, Object value) {
    return (ClanHistory) super.set(name, value);
  }

  public ClanHistory copy() {
    return (ClanHistory) super.clone();
  }
}
