/*
 * Holds one being's record as a JSON object that UserDbRequests sends and receives. Each @Key
 * field maps to the JSON key of the same name, and GenericJson keeps any keys that have no field.
 * Typed setters assign a field and return this, so calls chain. The generic set and clone paths
 * are overridden so they also yield a Being, through setField and copy. Long fields marked
 * @JsonString travel as JSON strings, while the other number and boolean fields travel as plain
 * JSON values.
 */
package app.userdb.model;

import com.google.api.client.json.JsonString;

import java.util.List;

public final class Being extends com.google.api.client.json.GenericJson {
    /**
     * aliveQ has no typed accessor; it is filled by JSON parsing or through get and set with the
     * name "aliveQ".
     */
    @com.google.api.client.util.Key private Boolean aliveQ;
    @JsonString @com.google.api.client.util.Key private Long birthday;
    @com.google.api.client.util.Key private String chromosome;
    @com.google.api.client.util.Key private String clanName;
    @JsonString @com.google.api.client.util.Key private Long color;
    @JsonString @com.google.api.client.util.Key private Long deathday;
    @com.google.api.client.util.Key private Location destination;
    @com.google.api.client.util.Key private String emailAddress;
    @JsonString @com.google.api.client.util.Key private Long fatherId;
    @JsonString @com.google.api.client.util.Key private Long fightsLost;
    @JsonString @com.google.api.client.util.Key private List<Long> fightsWon;
    @JsonString @com.google.api.client.util.Key private List<Long> followedBy;
    @JsonString @com.google.api.client.util.Key private Long following;
    @JsonString @com.google.api.client.util.Key private Long heir;
    @JsonString @com.google.api.client.util.Key private Long id;
    @com.google.api.client.util.Key private Boolean isChiefQ;
    @com.google.api.client.util.Key private Double lifeDeficit;
    @com.google.api.client.util.Key private Location location;
    @com.google.api.client.util.Key private List<Location> locationHistory;
    @JsonString @com.google.api.client.util.Key private Long mate;
    @JsonString @com.google.api.client.util.Key private Long motherId;
    @com.google.api.client.util.Key private String beingName;
    @com.google.api.client.util.Key private Integer polygon;
    @com.google.api.client.util.Key private Double rand;
    @JsonString @com.google.api.client.util.Key private Long resources;
    @com.google.api.client.util.Key private Boolean sex;
    @JsonString @com.google.api.client.util.Key private List<Long> soughters;
    @JsonString @com.google.api.client.util.Key private List<Long> suitors;
    @JsonString @com.google.api.client.util.Key private Long timestampLoc;
    @JsonString @com.google.api.client.util.Key private Long worldViewId;
    /**
     * The JSON key is "z6", taken from the field name; the typed accessors for it are
     * getReserveValue and setReserveValue.
     */
    @JsonString @com.google.api.client.util.Key private Long z6;
    /**
     * potentialAge, like aliveQ, has no typed accessor and is reached by name through get and set.
     */
    @com.google.api.client.util.Key private Integer potentialAge;

    /**
     * Every inherited copy path, including clone(), goes through copy(). This returns a Being, so
     * callers can keep chaining the typed setters.
     * clone() is routed to copy() rather than Object.clone, so it neither declares nor throws
     * CloneNotSupportedException.
     */
    @Override
    public com.google.api.client.json.GenericJson clone() {
        return copy();
    }

    @Override
    public com.google.api.client.json.GenericJson set(String fieldName, Object value) {
        // Forwards to setField so a call through a GenericJson reference still yields this Being;
        // the override adds no other behaviour.
        return setField(fieldName, value);
    }

    public Being setField(String fieldName, Object value) {
        // This must call super.set: set forwards here, so calling set instead would recurse until
        // the stack overflows. GenericData.set stores the value in the @Key field with that name,
        // or among the unknown keys if there is none, and returns this, so the cast holds.
        return (Being)super.set(fieldName, value);
    }

    public Being copy() {
        // The inherited clone creates an object of this same runtime class, so the cast to Being
        // holds; assigning a field on the copy through a typed setter leaves this record's field
        // unchanged.
        return (Being)super.clone();
    }

    public String getBeingName() {
        return this.beingName;
    }

    public Being setBeingName(String beingName) {
        this.beingName = beingName;
        return this;
    }

    public Long getBirthday() {
        return this.birthday;
    }

    public Being setBirthday(Long birthday) {
        this.birthday = birthday;
        return this;
    }

    public String getChromosome() {
        return this.chromosome;
    }

    public Being setChromosome(String chromosome) {
        this.chromosome = chromosome;
        return this;
    }

    public String getClanName() {
        return this.clanName;
    }

    public Being setClanName(String clanName) {
        this.clanName = clanName;
        return this;
    }

    public Long getColor() {
        return this.color;
    }

    public Being setColor(Long color) {
        this.color = color;
        return this;
    }

    public Long getDeathday() {
        return this.deathday;
    }

    public Being setDeathday(Long deathday) {
        this.deathday = deathday;
        return this;
    }

    public Location getDestination() {
        return this.destination;
    }

    public Being setDestination(Location destination) {
        this.destination = destination;
        return this;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public Being setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public Long getFatherId() {
        return this.fatherId;
    }

    public Being setFatherId(Long fatherId) {
        this.fatherId = fatherId;
        return this;
    }

    public Long getFightsLost() {
        return this.fightsLost;
    }

    public Being setFightsLost(Long fightsLost) {
        this.fightsLost = fightsLost;
        return this;
    }

    public List<Long> getFightsWon() {
        return this.fightsWon;
    }

    /**
     * Stores the caller's list itself, not a copy, so adding to that list afterwards also changes
     * this Being's fightsWon; the same holds for the other list setters.
     */
    public Being setFightsWon(List<Long> fightsWon) {
        this.fightsWon = fightsWon;
        return this;
    }

    public List<Long> getFollowedBy() {
        return this.followedBy;
    }

    public Being setFollowedBy(List<Long> followedBy) {
        this.followedBy = followedBy;
        return this;
    }

    public Long getFollowing() {
        return this.following;
    }

    public Being setFollowing(Long following) {
        this.following = following;
        return this;
    }

    public Long getHeir() {
        return this.heir;
    }

    public Being setHeir(Long heir) {
        this.heir = heir;
        return this;
    }

    /**
     * id has no typed setter; a value comes from JSON parsing or from set("id", value), which
     * writes this same field.
     */
    public Long getId() {
        return this.id;
    }

    public Boolean getIsChiefQ() {
        return this.isChiefQ;
    }

    public Being setIsChiefQ(Boolean isChiefQ) {
        this.isChiefQ = isChiefQ;
        return this;
    }

    public Double getLifeDeficit() {
        return this.lifeDeficit;
    }

    public Being setLifeDeficit(Double lifeDeficit) {
        this.lifeDeficit = lifeDeficit;
        return this;
    }

    public Location getLocation() {
        return this.location;
    }

    public Being setLocation(Location location) {
        this.location = location;
        return this;
    }

    public List<Location> getLocationHistory() {
        return this.locationHistory;
    }

    /**
     * Each Location in the list is itself a JSON object, so the history is written as an array of
     * latitude and longitude objects.
     */
    public Being setLocationHistory(List<Location> locationHistory) {
        this.locationHistory = locationHistory;
        return this;
    }

    public Long getMate() {
        return this.mate;
    }

    public Being setMate(Long mate) {
        this.mate = mate;
        return this;
    }

    public Long getMotherId() {
        return this.motherId;
    }

    public Being setMotherId(Long motherId) {
        this.motherId = motherId;
        return this;
    }

    public Integer getPolygon() {
        return this.polygon;
    }

    public Being setPolygon(Integer polygon) {
        this.polygon = polygon;
        return this;
    }

    public Double getRand() {
        return this.rand;
    }

    public Being setRand(Double rand) {
        this.rand = rand;
        return this;
    }

    public Long getResources() {
        return this.resources;
    }

    public Being setResources(Long resources) {
        this.resources = resources;
        return this;
    }

    public Boolean getSex() {
        return this.sex;
    }

    public Being setSex(Boolean sex) {
        this.sex = sex;
        return this;
    }

    public List<Long> getSoughters() {
        return this.soughters;
    }

    public Being setSoughters(List<Long> soughters) {
        this.soughters = soughters;
        return this;
    }

    public List<Long> getSuitors() {
        return this.suitors;
    }

    public Being setSuitors(List<Long> suitors) {
        this.suitors = suitors;
        return this;
    }

    public Long getTimestampLoc() {
        return this.timestampLoc;
    }

    public Being setTimestampLoc(Long timestampLoc) {
        this.timestampLoc = timestampLoc;
        return this;
    }

    public Long getWorldViewId() {
        return this.worldViewId;
    }

    public Being setWorldViewId(Long worldViewId) {
        this.worldViewId = worldViewId;
        return this;
    }

    /**
     * Returns the z6 field, which the JSON carries under the key "z6".
     */
    public Long getReserveValue() {
        return this.z6;
    }

    public Being setReserveValue(Long reserveValue) {
        this.z6 = reserveValue;
        return this;
    }

}
