/*
 * Holds one message row: a numeric id plus nine text fields, with the latitude and longitude also
 * kept as strings. Equality and hashing rest on the id alone, so two records with the same id
 * match whatever their other fields hold.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

public class BeingRecord {
  private long id;
  private String beingId;
  private String beingId2;
  private String beingId3;
  private String clan;
  private String color;
  private String otherInfo;
  private String message;
  private String lat;
  private String lng;

  public BeingRecord() {
  }

  /**
   * Compares only the id, in step with hashCode, so records with equal ids count as one entry in a
   * HashSet even when their text differs.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    BeingRecord messageEntity = (BeingRecord) o;

    if (id != messageEntity.id)
      return false;

    return true;
  }

  /**
   * Folds the upper 32 bits into the lower ones: id 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4,
   * which the int cast cuts to 4.
   */
  @Override
  public int hashCode() {
    return (int) (id ^ (id >>> 32));
  }

  /**
   * Parameter order differs from field order, and DatabaseHelper passes cursor columns 0 to 9 in
   * exactly this order; the Long id is unboxed, so null throws NullPointerException.
   */
  public BeingRecord(Long id, String clan, String beingId, String beingId2, String beingId3, String otherInfo, String message, String color, String lat, String lng) {
    this.id = id;
    this.clan = clan;
    this.beingId = beingId;
    this.beingId2 = beingId2;
    this.beingId3 = beingId3;
    this.otherInfo = otherInfo;
    this.message = message;
    this.color = color;
    this.lat = lat;
    this.lng = lng;
  }

  public long getId() {
    return id;
  }

  public String getBeingId() {
    return beingId;
  }

  public void setBeingId(String beingId) {
    this.beingId = beingId;
  }

  public String getMessage() {
    return message;
  }

  public void setMessageType(String message) {
    this.message = message;
  }

  public String getBeingId2() {
    return beingId2;
  }

  public void setBeingId2(String beingId2) { this.beingId2 = beingId2; }

  public String getBeingId3() {
    return beingId3;
  }

  public void setSecondOtherId(String beingId3) {
    this.beingId3 = beingId3;
  }

  public String getClan() { return clan; }

  public void setClanName(String clan) {
    this.clan = clan;
  }

  public String getOtherInfo() {
    return otherInfo;
  }

  public void setDetail(String otherInfo) {
    this.otherInfo = otherInfo;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getLat() {
    return lat;
  }

  public void setLatitude(String lat) {
    this.lat = lat;
  }

  public String getLng() {
    return lng;
  }

  public void setLongitude(String lng) {
    this.lng = lng;
  }

  @Override
  public String toString() {
    // Leaves out color, lat and lng.
    return String.format("MyMessage[id=%d clan=%s beingId=%s beingId2=%s beingId3=%s message=%s otherInfo=%s]", id, clan, beingId, beingId2, beingId3, message, otherInfo);
  }
}
