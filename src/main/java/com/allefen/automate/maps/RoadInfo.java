/*
 * Holds the current speed and road name in static fields with static getters and setters.
 * getInstance returns one shared instance, but all state lives in the statics, so callers can use
 * either.
 */
package com.allefen.automate.maps;

// Tracks information about the current road and/or segment we are on
public class RoadInfo {
    /**
     * Boxed, so it stays null until a speed is first set.
     */
    private static Short currentSpeed;
    private static String currentRoad;

    public static Short getCurrentSpeed() {
        return currentSpeed;
    }

    public static void setCurrentSpeed(Short currentSpeed) {
        RoadInfo.currentSpeed = currentSpeed;
    }

    public static String getCurrentRoad() {
        return currentRoad;
    }

    public static void setCurrentRoad(String currentRoad) {
        RoadInfo.currentRoad = currentRoad;
    }

    // Singleton instance
    private static RoadInfo roadInfo = new RoadInfo();

    public static RoadInfo getInstance() {
        return roadInfo;
    }

    private RoadInfo() {

    }
}
