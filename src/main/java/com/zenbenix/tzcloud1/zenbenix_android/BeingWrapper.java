/*
 * Adapts a stored database being record to the geom Being model: each getter and setter reads or
 * writes the wrapped record. Location records are converted to LatLonPoint coordinates and back,
 * with latitude as X and longitude as Y. Position history is a list on the record: addPosition
 * appends to it and pruneHistory drops its oldest entry. findFollowee resolves the followed being
 * from two maps and then, when a repository is set, from the database. save derives a level 6 tile
 * index from the current location.
 */
package com.zenbenix.tzcloud1.zenbenix_android;

import app.userdb.model.Location;

import com.zenbenix.tzcloud1.geom.Being;
import com.zenbenix.tzcloud1.geom.LatLonPoint;
import com.zenbenix.tzcloud1.geom.MapMath;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BeingWrapper extends com.zenbenix.tzcloud1.geom.Being {

  private app.userdb.model.Being being;
  private ServerRequests repository;
  /**
   * Copy of the record id taken in the constructor. equals and hashCode use it, so two wrappers
   * over records with the same id are equal even when other fields differ.
   */
  private Long id;

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    BeingWrapper that = (BeingWrapper) o;

    if (!id.equals(that.id))
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  public BeingWrapper(app.userdb.model.Being storedBeing) {
    super();
    being = storedBeing;
    id = being.getId();
    // Seeding with getSummedValue() gives the same random sequence to wrappers whose summed values
    // are equal.
    setRandom( new java.util.Random(getSummedValue()) );
  }

  public app.userdb.model.Being getBeing() {
    return being;
  }

  @Override
  public boolean isFemale() {
    return being.getSex();
  }

  @Override
  public Long getStartTime() {
    return being.getTimestampLoc();
  }

  @Override
  public Long getResources() {
    return being.getResources();
  }

  @Override
  public com.zenbenix.tzcloud1.geom.Coordinate getPosition() {

    com.zenbenix.tzcloud1.geom.Coordinate coordinate = null;

    Location location = being.getLocation();
    if (location == null) {
      coordinate = null;
    } else {
      coordinate = new LatLonPoint(location.getLatitude(),
          location.getLongitude());
    }

    return coordinate;
  }

  @Override
  public com.zenbenix.tzcloud1.geom.Coordinate getTarget() {

    com.zenbenix.tzcloud1.geom.Coordinate coordinate = null;

    Location location = being.getDestination();
    if (location == null) {
      coordinate = null;
    } else {
      coordinate = new LatLonPoint(location.getLatitude(),
          location.getLongitude());
    }

    return coordinate;
  }

  @Override
  public Integer getRegionIndex() {
    return being.getPolygon();
  }

  @Override
  public String getSequence() {
    return being.getChromosome();
  }

  @Override
  public void moveTo(com.zenbenix.tzcloud1.geom.Coordinate position) {
    recordPosition(position);

    Location location = new Location();
    // X is written as latitude and Y as longitude, matching getPosition; both are narrowed to
    // float.
    location.setLatitude((float) position.getX());
    location.setLongitude((float) position.getY());

    being.setLocation(location);
  }

  @Override
  public void setRegionIndex(int regionIndex) {
    being.setPolygon(regionIndex);
  }

  @Override
  public void advanceStartTime(double years) {
    // A year is 365 days, 3.1536E10 ms: years 0.5 advances timestampLoc by
    // 1.5768E10 ms.
    double millis = (years * 3.1536E10);
    double timestamp = being.getTimestampLoc() + millis;
    being.setTimestampLoc((long) timestamp);
  }

  @Override
  public void setResources(long resources) {
    being.setResources(resources);
  }

  @Override
  public Long getId() {
    // Reads the record's id at call time, not the copy that equals uses.
    return being.getId();
  }

  @Override
  public Long getFolloweeId() {
    return being.getFollowing();
  }

  @Override
  public List<com.zenbenix.tzcloud1.geom.Coordinate> getPositions() {

    // Returns a freshly built list, or null when the record has no history; changes to that list
    // do not reach the record.
    List<Location> history = being.getLocationHistory();
    List<com.zenbenix.tzcloud1.geom.Coordinate> coordinates = null;
    if (history == null) {
      coordinates = null;
    } else {
      coordinates = new ArrayList<com.zenbenix.tzcloud1.geom.Coordinate>(
          history.size());
      for (Location historyLocation : history) {
        com.zenbenix.tzcloud1.geom.Coordinate coordinate = new LatLonPoint(
            historyLocation.getLatitude(), historyLocation.getLongitude());
        coordinates.add(coordinate);
      }
    }

    return coordinates;
  }

  @Override
  public void addPosition(com.zenbenix.tzcloud1.geom.Coordinate position) {
    if (position != null) {
      Location location = new Location();
      location.setLatitude((float) position.getX());
      location.setLongitude((float) position.getY());
      // The history list is created on the first stored position; a null position adds nothing.
      if (being.getLocationHistory() == null) {
        ArrayList<Location> locationHistory = new ArrayList<Location>();
        being.setLocationHistory(locationHistory);
      }
      being.getLocationHistory().add(location);
    }
  }

  @Override
  public void pruneHistory() {
    // Removes the oldest entry, since addPosition appends at the end; does nothing on a null or
    // empty history.
    if( being.getLocationHistory() != null
        && being.getLocationHistory().size() > 0 )
    being.getLocationHistory().remove(0);
  }

  @Override
  public int getAge() {
    // Takes the milliseconds from birth to the scaled current date, turns them into 365-day years,
    // divides by a fixed factor and truncates the result toward zero.
    long currentDateMs = MapMath.toScaledDate(new Date()).getTime();
    double age = ((currentDateMs - getBirthTime()) / 3.1536E10)
        / 0.04054054054054054;
    return (int) age;
  }

  @Override
  public int getLifeDeficit() {
    // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
    return (int) being.getLifeDeficit().doubleValue();
  }

  @Override
  public Long getBirthTime() {
    return being.getBirthday();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends Being> T findFollowee(
      Map<Long, Being> hash,
      Map<Long, T> map) {

    // Looks up the followee id in hash, then map, then the repository. Returns null if there is no
    // followee id, no repository, or no match. The cast is unchecked: hash can return any Being.
    Being followee = null;

    if (being.getFollowing() == null) {
      followee = null;
    } else {
      Being hashedFollowee = hash.get(being.getFollowing());

      if (hashedFollowee == null) {
        followee = map.get(being.getFollowing());
        if (followee == null) {
          // try db
          if (repository == null) {
            followee = null;
          } else {
            app.userdb.model.Being storedFollowee = repository
                .getBeingForAnimate(being.getFollowing());
            if (storedFollowee == null) {
              followee = null;
            } else {
              // A followee loaded from the database is a new wrapper and is not added to either map.
              followee = new BeingWrapper(storedFollowee);
            }
          }
        }
      } else {
        followee = hashedFollowee;
      }
    }

    return (T) followee;
  }

  @Override
  public void setFolloweeId(Long followeeId) {
    being.setFollowing(followeeId);
  }

  @Override
  public void setDeathTime(Long deathTime) {
    being.setDeathday(deathTime);
  }

  @Override
  public boolean isAlive() {
    // Alive means no death time is stored, so setDeathTime(null) makes the being count as alive
    // again.
    return being.getDeathday() == null;
  }

  @Override
  public void save() {

    // Needs a stored location. The level 6 tile containing it is encoded, and that index becomes
    // the reserve value.
    Location location = being.getLocation();

    LatLonPoint geo = new LatLonPoint(location.getLatitude(),
        location.getLongitude());
    long tileIndex = MapMath.encodeTileIndex(MapMath.latLonToTile(geo, 6));

    being.setReserveValue(tileIndex);
  }
}
