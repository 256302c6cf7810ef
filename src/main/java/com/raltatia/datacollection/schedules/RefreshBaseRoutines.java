/*
 * Monitor behind REFRESH_BASE_ROUTINES whose start and stop calls do nothing.
 */
package com.raltatia.datacollection.schedules;

public class RefreshBaseRoutines implements EventMonitor {

    @Override
    public final void startMonitoring() {

    }

    @Override
    public final void stopMonitoring() {
    }
}
