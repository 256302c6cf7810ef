/*
 * Carries one speed-limit observation to the main thread: SpeedLimitManager.saveSpeedLimit posts
 * it to a main-looper Handler, and run hands the captured values to persistSpeedLimit.
 */
package com.allefen.automate.maps.lookup;

final class SpeedLimitUpdateTask implements Runnable {
    private final SpeedLimitManager manager;
    private final String roadName;
    private final int speedLimit;
    private final double latitude;
    private final double longitude;

    SpeedLimitUpdateTask(SpeedLimitManager manager, String roadName, int speedLimit, double latitude, double longitude) {
        this.manager = manager;
        this.roadName = roadName;
        this.speedLimit = speedLimit;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        this.manager.persistSpeedLimit(roadName, speedLimit, latitude, longitude);
    }
}
