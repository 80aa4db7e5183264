package app.api.model;

import com.google.b.a.d.b_2;
import com.google.b.a.f.ac;
import com.google.b.a.f.q;
import com.google.b.a.f.x;

import java.util.List;

/**
 * Model definition for ClanHistory.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted over HTTP
 * when working
 * with the worldimagedbendpoint.
 */
public final class ClanHistory extends b_2 {

  static {
    // references TileData, the element type of items
    q.a(TileData.class);
  }

  /**
   * Null, not an empty list, when no items were set.
   */
  @ac
  private List<TileData> items;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a ClanHistory.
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
   * @return value or {@code null} for none
   */
  public List<TileData> getItems() {
    // Returns the stored list itself, so changes through it change this object.
    return this.items;
  }

  public ClanHistory setField(String name, Object value) {
    return (ClanHistory) super.b(name, value);
  }

  public ClanHistory copy() {
    return (ClanHistory) super.b();
  }
}
