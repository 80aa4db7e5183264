package app.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for PixelUpdate.
 *
 * This is the Java data model class that specifies how to parse/serialize into the JSON that is transmitted
 * over HTTP when working with the worldimagedbendpoint.
 */
public final class PixelUpdate extends GenericJson {

  /**
   * Setters return this, so an update can be built in one chain, for example new
   * PixelUpdate().setClanName(n).setColor(c).
   */
  @Key
  private String clanName;

  @JsonString
  @Key
  private Long color;

  @Key
  private String keyString;

  @JsonString
  @Key
  private Long numberOfBeings;

  @JsonString
  @Key
  private List<Long> pixel1DLocations;

  @JsonString
  @Key
  private Long totalResources;

  /**
   * Inherited copy and set hooks return through copy() and setField(), so base-type callers still
   * get a PixelUpdate.
   */
  @Override
  public GenericJson clone() {
    return this.copy();
  }

  @Override
  public GenericJson set(String name, Object value) {
    return this.setField(name, value);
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
    return (PixelUpdate) super.set(name, value);
  }

  public PixelUpdate copy() {
    return (PixelUpdate) super.clone();
  }
}
