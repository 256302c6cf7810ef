// Stand-in for the accessor interface that Realm's annotation processor generates for the model
// class SpeedLimitForRoad (one realmGet$/realmSet$ pair per field).
package io.realm;

public interface com_allefen_automate_maps_speedlimit_SpeedLimitForRoadRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    int realmGet$confidence();
    void realmSet$confidence(int value);
    int realmGet$speedLimit();
    void realmSet$speedLimit(int value);
    String realmGet$roadName();
    void realmSet$roadName(String value);
    double realmGet$latitude();
    void realmSet$latitude(double value);
    double realmGet$longitude();
    void realmSet$longitude(double value);
}
