package app.api.model;

import com.google.b.a.d.b_2;
import com.google.b.a.d.k;
import com.google.b.a.f.ac;
import com.google.b.a.f.x;

import java.util.List;

/**
 * Model definition for PixelUpdate.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted
 * over HTTP when working with the worldimagedbendpoint.
 */
public final class PixelUpdate extends b_2 {

  /**
   * Setters return this, so an update can be built in one chain, for example new
   * PixelUpdate().setClanName(n).setColor(c).
   */
  @ac
  private String clanName;

  @k
  @ac
  private Long color;

  @ac
  private String keyString;

  @k
  @ac
  private Long numberOfBeings;

  @k
  @ac
  private List<Long> pixel1DLocations;

  @k
  @ac
  private Long totalResources;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a PixelUpdate.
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

  public String getClanName() {
    return clanName;
  }

  public PixelUpdate setClanName(String clanName) {
    this.clanName = clanName;
    return this;
  }

  /**
   * setColor has no getter in this class; keyString has no typed accessor here and is reached
   * through setField.
   */
  public PixelUpdate setColor(Long color) {
    this.color = color;
    return this;
  }

  public Long getNumberOfBeings() {
    return numberOfBeings;
  }

  public PixelUpdate setNumberOfBeings(Long num) {
    this.numberOfBeings = num;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public List<Long> getPixel1DLocations() {
    return this.pixel1DLocations;
  }

  /**
   * @param pixel1DLocations pixel1DLocations or {@code null} for none
   */
  public PixelUpdate setPixel1DLocations(List<Long> pixel1DLocations) {
    // Stores the caller's list itself, so later changes to that list show up in this update.
    this.pixel1DLocations = pixel1DLocations;
    return this;
  }

  public Long getTotalResources() {
    return totalResources;
  }

  public PixelUpdate setTotalResources(Long totalResources) {
    this.totalResources = totalResources;
    return this;
  }

  public PixelUpdate setField(String name, Object value) {
    return (PixelUpdate) super.b(name, value);
  }

  public PixelUpdate copy() {
    return (PixelUpdate) super.b();
  }
}
