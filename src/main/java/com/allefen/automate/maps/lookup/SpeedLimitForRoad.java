/*
 * Persists one learned speed limit for a road as a Realm object, along with where it was last seen
 * and how many times it was confirmed. The public getters and setters all go through the
 * realmGet$/realmSet$ accessors, so a Realm proxy subclass can route them to the database while a
 * plain instance just reads and writes its fields. setId derives the primary key from roadName and
 * speedLimit, so both must be set before it is called.
 */
package com.allefen.automate.maps.lookup;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.com_allefen_automate_maps_speedlimit_SpeedLimitForRoadRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SpeedLimitForRoad extends RealmObject implements com_allefen_automate_maps_speedlimit_SpeedLimitForRoadRealmProxyInterface {
    @Required
    @PrimaryKey
    private String id;
    /**
     * Raised by one on every save of the same road and limit; getRoadSpeedLimit sorts by it
     * descending to pick the most-confirmed limit.
     */
    private int confidence;
    private int speedLimit;
    private String roadName;
    private double latitude;
    private double longitude;

    public SpeedLimitForRoad() {
        // Only a Realm proxy instance gets its object context injected; an unmanaged object
        // created with new skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setConfidence(int confidence) {
        realmSet$confidence(confidence);
    }

    public void setId() {
        // A null roadName concatenates as "null", giving an id such as "null_50".
        realmSet$id(realmGet$roadName() + "_" + realmGet$speedLimit());
    }

    public void setSpeedLimit(int speedLimit) {
        realmSet$speedLimit(speedLimit);
    }

    public int getConfidence() {
        return realmGet$confidence();
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public String getId() {
        return realmGet$id();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public int getSpeedLimit() {
        return realmGet$speedLimit();
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public String getRoadName() {
        return realmGet$roadName();
    }

    public void setRoadName(String roadName) {
        realmSet$roadName(roadName);
    }

    @Override
    public int realmGet$confidence() {
        return confidence;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$roadName() {
        return roadName;
    }

    @Override
    public int realmGet$speedLimit() {
        return speedLimit;
    }

    @Override
    public void realmSet$confidence(int confidence) {
        this.confidence = confidence;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$roadName(String roadName) {
        this.roadName = roadName;
    }

    @Override
    public void realmSet$speedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }
}
