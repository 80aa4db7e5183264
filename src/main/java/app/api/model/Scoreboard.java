package app.api.model;

import com.google.b.a.d.b_2;
import com.google.b.a.f.ac;
import com.google.b.a.f.x;

import java.util.List;

/**
 * Model definition for Scoreboard.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted over HTTP
 * when working
 * with the worldimagedbendpoint.
 */
public final class Scoreboard extends b_2 {

  /**
   * Each entry reuses the PixelUpdate model; null when no items were set.
   */
  @ac
  private List<PixelUpdate> items;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a Scoreboard.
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
  public List<PixelUpdate> getItems() {
    return this.items;
  }

  public Scoreboard setField(String name, Object value) {
    return (Scoreboard) super.b(name, value);
  }

  public Scoreboard copy() {
    return (Scoreboard) super.b();
  }
}
