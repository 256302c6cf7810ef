/*
 * Turns the current configuration into a set of named measurement routines held by RoutineManager.
 * startDataCollection is the entry point: it refreshes the cached Config and records first-use
 * flags. For run speed 2 on the primary collector it adds or disables each routine according to
 * its config switch, adds the daily routine, and then raises REFRESH_BASE_ROUTINES; run speed 0,
 * or a device that is not the primary collector, goes through resetCollection instead. Each
 * routine is addressed by its string name both when added and when disabled, so the names in the
 * two branches must stay identical. Every call ends by storing the enabled flag in preferences.
 */
package com.raltatia.datacollection.routines;


import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.Config;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.interrupters.Session;
import com.raltatia.datacollection.measurements.CoreMeasurement;
import com.raltatia.datacollection.measurements.CoreMeasurementSession;
import com.raltatia.datacollection.measurements.CoreSpeedMeasurement;
import com.raltatia.datacollection.measurements.CoreWifiScanMeasurement;
import com.raltatia.datacollection.measurements.base.EmptyMeasurement;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.udptest.CoreUdpMeasurement;
import com.raltatia.datacollection.schedules.ScheduleByEvent;
import com.raltatia.datacollection.schedules.ScheduleBySession;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.ScheduleOneShot;
import com.raltatia.datacollection.schedules.SchedulePeriodic;
import com.raltatia.datacollection.schedules.TimeBasedSchedule;
import com.raltatia.datacollection.schedules.timebased.AlarmDatabase;
import com.raltatia.datacollection.schedules.timebased.OneShotReceiver;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.sending.DailySendingConfig;
import com.raltatia.datacollection.utils.PreferenceManager;

public class CollectionRoutineProcessor {

    /**
     * Holder idiom: one instance, created on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static CollectionRoutineProcessor instance = new CollectionRoutineProcessor();
    }

    public static CollectionRoutineProcessor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Shared RoutineManager singleton; every add, disable and reset in this class goes through it.
     */
    private final RoutineManager routineManager;
    /**
     * Cache read through getConfig; null until the first getConfig or startDataCollection call.
     */
    private Config config;

    private CollectionRoutineProcessor() {
        routineManager = RoutineManager.getInstance();
    }

    /**
     * Every startDataCollection run passes fresh routine objects under the same names, so
     * updateRoutine decides how a name that is already registered is treated.
     */
    @VisibleForTesting
    private void addRoutine(final Routine routine) {
        routineManager.updateRoutine(routine);
    }

    /**
     * Goes further than disableRoutine: after dropping the routine from RoutineManager it also
     * cancels the PeriodicReceiver alarm under the same name. The getInstance result is discarded
     * because cancelRoutine is static.
     */
    private void removeRoutine(final String routineName) {
        disableRoutine(routineName);
        PeriodicReceiver.getInstance();
        PeriodicReceiver.cancelRoutine(routineName);
    }

    /**
     * Builds a periodic location routine that starts after DEVICE_BOOT with the caller's delay and
     * period, also reacts to four more events, is interrupted by SCREEN_OFF and is marked
     * doNotSave; the speed and UDP branches call it with their own timings.
     */
    @VisibleForTesting
    private void scheduleLocationRoutine(final String routineName,
                                         final int delay,
                                         final int period) {

        LocationMeasurement location = new LocationMeasurement();
        SchedulePeriodic schedule = new SchedulePeriodic(
                ScheduleManager.Event.DEVICE_BOOT,
                delay,
                period);
        schedule.addEvent(ScheduleManager.Event.SCREEN_ON)
                .addEvent(ScheduleManager.Event.CALL_ENDED)
                .addEvent(ScheduleManager.Event.WIFI_DISCONNECTED)
                .addEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF);

        addRoutine(Routine.getBuilder()
                .setName(routineName)
                .setMeasurementSchedule(location, schedule)
                .addInterrupter(
                        Session.get(ScheduleManager.Event.SCREEN_OFF)
                )
                .doNotSave()
                .build());
    }

    /**
     * Loads the config lazily. startDataCollection overwrites this cache on every call, so the
     * routines there read the latest config.
     */
    private Config getConfig() {
        if (config == null) {
            config = ConfigManager.getInstance().config;
        }
        return config;
    }

    /**
     * Only drops the routine from RoutineManager; a PeriodicReceiver alarm under that name stays
     * until removeRoutine or an explicit cancelRoutine clears it.
     */
    @VisibleForTesting
    private void disableRoutine(final String routineName) {
        routineManager.removeRoutine(routineName);
    }

    /**
     * Order: run speed back to 0, then RoutineManager alarms, running routines and jobs, then the
     * stored alarm table, then the config download time. The single catch means an exception at
     * any step silently skips every later step; a failure in cancelJobs, for example, leaves the
     * alarm database and download time untouched.
     */
    @VisibleForTesting
    private void resetCollection() {

        try {
            Installation.getInstance().setRunSpeed(0);
            routineManager.resetAlarms();
            routineManager.stopAllRoutines();
            routineManager.cancelJobs();

            // delete all alarms from the database
            AlarmDatabase.getInstance();
            AlarmDatabase.clearAlarms();

            PreferenceManager.setConfigDownloadTime(0L);
        } catch (Exception ignored) {

        }
    }

    /**
     * Besides gating the core routines, this decides whether the speed and UDP branches add a
     * location companion.
     */
    @VisibleForTesting
    private boolean isCollectionEnabled() {
        return getConfig().isCoreEnabled();
    }

    /**
     * Run speed 2 rebuilds routines from config, 0 stops everything, and any other value leaves
     * routines as they are; every path ends by writing the enabled flag.
     */
    public final void startDataCollection(final int runspeed) {
        // Only the 0 case clears this, so run speed 2 stores true even when the device is not the
        // primary collector or the setup threw.
        boolean isEnabled = true;

        // Overwrites the cache so that every getConfig call below sees the config ConfigManager
        // holds now.
        config = ConfigManager.getInstance().config;

        // A missing key reads as true, so the first call on a fresh install sets
        // is_sdk_initialised and flips ndc_first_use to false; later calls skip both writes.
        // commit writes synchronously before the method continues.
        Boolean isFirstUse = PreferenceManager.getPreferences().getBoolean("ndc_first_use", true);
        if (isFirstUse) {
            PreferenceManager.getPreferences().edit().putBoolean("is_sdk_initialised", true).commit();
            PreferenceManager.getPreferences().edit().putBoolean("ndc_first_use", false).commit();
        }

        switch (runspeed) {
            case 2:
                // Any exception inside this block silently ends the setup at that point; the
                // enabled flag is still written as true afterward.
                try {
                    // Set before the primary-collector check; when that check fails,
                    // resetCollection sets the value back to 0.
                    Installation.getInstance().setRunSpeed(2);
                    // Both values feed the "cells" schedule and the "in_call" schedule.
                    final long cellDelay = getConfig().getCoreDelayStandard();
                    final long cellPeriod = getConfig().getCorePeriodStandard();

                    Installation installation = Installation.getInstance();
                    if (installation.isPrimaryCollector(RaltaTiaNdcSdk.appContext)) {

                        // The core switch gates the three session routines, "cells", "in_call" and
                        // "wifi"; when it is off, all six are disabled by name.
                        if (isCollectionEnabled()) {
                            // When sessions are off, only the three session routines are disabled;
                            // "cells", "in_call" and "wifi" still follow their own switches below.
                            if (getConfig().isCoreSessionEnabled()) {
                                // start new app session when screen turned on,
                                // call is started, or power is connected
                                CoreMeasurementSession screenSession = new CoreMeasurementSession();
                                ScheduleBySession scheduleSession =
                                        ScheduleBySession.getBuilder()
                                                .setSession(
                                                        Session.get(
                                                                ScheduleManager.Event.SCREEN_ON)
                                                ).build();
                                addRoutine(Routine.getBuilder()
                                        .setName("screen_session")
                                        .setMeasurementSchedule(screenSession,
                                                scheduleSession)
                                        .build());

                                // start new app session when screen turned on,
                                // call is started, or power is connected
                                CoreMeasurementSession callSession = new CoreMeasurementSession();
                                ScheduleBySession scheduleSessionCall =
                                        ScheduleBySession.getBuilder()
                                                .setSession(
                                                        Session.get(
                                                                ScheduleManager.Event.CALL_STARTED)
                                                ).build();
                                addRoutine(Routine.getBuilder()
                                        .setName("calls")
                                        .setMeasurementSchedule(callSession, scheduleSessionCall)
                                        .build());

                                CoreMeasurementSession powerSession = new CoreMeasurementSession();
                                ScheduleBySession schedulePowerSession =
                                        ScheduleBySession.getBuilder()
                                                .setSession(
                                                        Session.get(
                                                                ScheduleManager.Event.POWER_CONNECTED)
                                                ).build();
                                addRoutine(Routine.getBuilder()
                                        .setName("power_session")
                                        .setMeasurementSchedule(powerSession, schedulePowerSession)
                                        .build());

                            } else {
                                disableRoutine("screen_session");
                                disableRoutine("calls");
                                disableRoutine("power_session");
                            }

                            // Periodic runs start on SCREEN_ON with the standard delay and period.
                            CoreMeasurement cells = new CoreMeasurement();
                            TimeBasedSchedule cellSchedule;

                            cellSchedule = new SchedulePeriodic(
                                    ScheduleManager.Event.SCREEN_ON,
                                    cellDelay,
                                    cellPeriod);
                            // BATTERY_OKAY is added to the schedule's events only when config
                            // forbids running on low battery; otherwise the schedule keeps
                            // SCREEN_ON alone.
                            if (!getConfig().isRunCoreOnLowBattery()) {
                                cellSchedule.addEvent(ScheduleManager.Event.BATTERY_OKAY);
                            }

                            // Collect Cell Info while screen is on
                            addRoutine(Routine.getBuilder()
                                    .setName("cells")
                                    .setMeasurementSchedule(cells, cellSchedule)
                                    .addInterrupter(
                                            Session.get(ScheduleManager.Event.SCREEN_OFF)
                                    )
                                    .build());
                            // Reuses cellDelay and cellPeriod but starts on CALL_STARTED and is
                            // interrupted by CALL_ENDED; reassigning cellSchedule leaves the
                            // "cells" routine with its own schedule object.
                            if (getConfig().isInCallEnabled()) {
                                CoreMeasurement callCell = new CoreMeasurement();
                                cellSchedule = new SchedulePeriodic(
                                        ScheduleManager.Event.CALL_STARTED,
                                        cellDelay,
                                        cellPeriod);
                                addRoutine(Routine.getBuilder()
                                        .setName("in_call")
                                        .setMeasurementSchedule(callCell,
                                                cellSchedule)
                                        .addInterrupter(
                                                Session.get(
                                                        ScheduleManager.Event.CALL_ENDED)
                                        )
                                        .build());
                            } else {
                                disableRoutine("in_call");
                            }

                            // Event-driven rather than periodic: runs on
                            // SIGNIFICANT_LOCATION_AND_TIME_CHANGE and is interrupted by
                            // SCREEN_OFF.
                            if (getConfig().isWifiscanEnabled()) {
                                CoreWifiScanMeasurement wifi = new CoreWifiScanMeasurement();
                                ScheduleByEvent wifiSchedule =
                                        ScheduleByEvent.getBuilder()
                                                .addMeasurementEvent(
                                                        ScheduleManager.Event.SIGNIFICANT_LOCATION_AND_TIME_CHANGE
                                                ).build();
                                addRoutine(Routine.getBuilder()
                                        .setName("wifi")
                                        .setMeasurementSchedule(wifi, wifiSchedule)
                                        .addInterrupter(
                                                Session.get(ScheduleManager.Event.SCREEN_OFF)
                                        )
                                        .build());
                            } else {
                                disableRoutine("wifi");
                            }
                        } else {
                            // These go through disableRoutine, so no PeriodicReceiver
                            // cancelRoutine call is made for these names here.
                            disableRoutine("screen_session");
                            disableRoutine("calls");
                            disableRoutine("power_session");
                            disableRoutine("cells");
                            disableRoutine("in_call");
                            disableRoutine("wifi");
                        }

                        // Periodic speed routine that starts after DEVICE_BOOT with its own
                        // configured delay and period and also reacts to five further events.
                        if (getConfig().isSpeedCellEnabled()) {
                            final int speedDelay = getConfig().getSpeedCellDelay();
                            final int speedPeriod = getConfig().getSpeedCellPeriod();
                            CoreSpeedMeasurement coreSpeedMeasurement =
                                    new CoreSpeedMeasurement();

                            SchedulePeriodic schedule = new SchedulePeriodic(
                                    ScheduleManager.Event.DEVICE_BOOT,
                                    speedDelay,
                                    speedPeriod);
                            schedule.addEvent(ScheduleManager.Event.SCREEN_ON);
                            schedule.addEvent(ScheduleManager.Event.CALL_ENDED);
                            schedule.addEvent(ScheduleManager.Event.WIFI_DISCONNECTED);
                            schedule.addEvent(ScheduleManager.Event.HAS_RECENT_LOCATION);
                            schedule.addEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF);

                            // With core collection off, a "location" routine with the same delay
                            // and period as "speeds" is scheduled; with it on, "location" is
                            // removed together with its alarm.
                            if (!isCollectionEnabled()) {
                                scheduleLocationRoutine(
                                        "location",
                                        speedDelay,
                                        speedPeriod);
                            } else {
                                removeRoutine("location");
                            }

                            addRoutine(Routine.getBuilder()
                                    .setName("speeds")
                                    .setMeasurementSchedule(coreSpeedMeasurement, schedule)
                                    .build());
                        } else {
                            // Together these two calls do what removeRoutine("speeds") does;
                            // removeRoutine("location") then clears the companion whatever the
                            // core switch says.
                            disableRoutine("speeds");
                            PeriodicReceiver.getInstance();
                            PeriodicReceiver.cancelRoutine("speeds");
                            removeRoutine("location");
                        }

                        if (getConfig().isSpeedOneshotEnabled()) {
                            boolean shouldScheduleOneShot = true;
                            final long oneshotDelay = getConfig().getSpeedOneshotDelayMs();
                            // A zero or negative delay skips scheduling; this path neither adds
                            // nor disables "speeds_oneshot", so a routine left from an earlier run
                            // stays as it is.
                            if (oneshotDelay <= 0) {
                                shouldScheduleOneShot = false;
                            }

                            if (shouldScheduleOneShot) {
                                ScheduleOneShot schedule = new ScheduleOneShot(
                                        ScheduleManager.Event.DEVICE_BOOT,
                                        oneshotDelay
                                );
                                schedule.addEvent(ScheduleManager.Event.SCREEN_ON);
                                schedule.addEvent(ScheduleManager.Event.CALL_ENDED);
                                schedule.addEvent(ScheduleManager.Event.WIFI_DISCONNECTED);
                                schedule.addEvent(ScheduleManager.Event.HAS_RECENT_LOCATION);
                                schedule.addEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF);

                                CoreSpeedMeasurement oneshotSpeedMeasuerment =
                                        new CoreSpeedMeasurement();
                                Routine oneshot = Routine.getBuilder()
                                        .setName("speeds_oneshot")
                                        .setMeasurementSchedule(oneshotSpeedMeasuerment, schedule)
                                        .build();
                                addRoutine(oneshot);
                            }
                        } else {
                            // Cancels through OneShotReceiver.cancelAlarms, which takes no routine
                            // name, rather than through PeriodicReceiver.cancelRoutine.
                            disableRoutine("speeds_oneshot");
                            OneShotReceiver.getInstance();
                            OneShotReceiver.cancelAlarms();
                        }

                        // Like "speeds" but with its own delay and period, triggered by SCREEN_ON
                        // and WIFI_CONNECTED instead of the call and Wi-Fi-disconnect events, and
                        // with no location companion.
                        if (getConfig().isSpeedWifiEnabled()) {
                            final int speedWifiDelay = getConfig().getSpeedWifiDelay();
                            final int speedWifiPeriod = getConfig().getSpeedWifiPeriod();

                            TimeBasedSchedule speedByWifiSchedule = new SchedulePeriodic(
                                    ScheduleManager.Event.DEVICE_BOOT,
                                    speedWifiDelay,
                                    speedWifiPeriod
                            );
                            speedByWifiSchedule.addEvent(ScheduleManager.Event.SCREEN_ON);
                            speedByWifiSchedule.addEvent(ScheduleManager.Event.WIFI_CONNECTED);
                            speedByWifiSchedule
                                    .addEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF);

                            CoreSpeedMeasurement coreSpeedMeasurement;
                            coreSpeedMeasurement = new CoreSpeedMeasurement();
                            Routine speedsWifi = Routine.getBuilder()
                                    .setName("speeds_wifi")
                                    .setMeasurementSchedule(coreSpeedMeasurement,
                                            speedByWifiSchedule)
                                    .build();
                            addRoutine(speedsWifi);
                        } else {
                            disableRoutine("speeds_wifi");
                            PeriodicReceiver.getInstance();
                            PeriodicReceiver.cancelRoutine("speeds_wifi");
                        }

                        // Mirrors the "speeds" block with UDP measurements, its own delay and
                        // period, and the companion name "location_udp".
                        if (getConfig().isUdpCellEnabled()) {
                            final int speedDelay = getConfig().getUdpCellDelay();
                            final int speedPeriod = getConfig().getUdpCellPeriod();

                            CoreUdpMeasurement coreUdpMeasurement = new CoreUdpMeasurement();
                            SchedulePeriodic schedulePeriodic = new SchedulePeriodic(
                                    ScheduleManager.Event.DEVICE_BOOT,
                                    speedDelay,
                                    speedPeriod);
                            schedulePeriodic.addEvent(ScheduleManager.Event.SCREEN_ON);
                            schedulePeriodic.addEvent(ScheduleManager.Event.CALL_ENDED);
                            schedulePeriodic.addEvent(ScheduleManager.Event.WIFI_DISCONNECTED);
                            schedulePeriodic.addEvent(ScheduleManager.Event.HAS_RECENT_LOCATION);
                            schedulePeriodic.addEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF);

                            // Same core-switch rule as the "location" companion of "speeds", using
                            // the UDP delay and period.
                            if (!isCollectionEnabled()) {
                                scheduleLocationRoutine(
                                        "location_udp",
                                        speedDelay,
                                        speedPeriod);
                            } else {
                                removeRoutine("location_udp");
                            }

                            addRoutine(Routine.getBuilder()
                                    .setName("udp")
                                    .setMeasurementSchedule(coreUdpMeasurement, schedulePeriodic)
                                    .build());
                        } else {
                            disableRoutine("udp");
                            PeriodicReceiver.getInstance();
                            PeriodicReceiver.cancelRoutine("udp");
                            removeRoutine("location_udp");
                        }

                        if (getConfig().isUdpWifiEnabled()) {
                            // This local shadows the field but holds the same object that
                            // getConfig returns.
                            final Config config = getConfig();
                            final int speedWifiDelay = config.getUdpWifiDelay();
                            final int speedWifiPeriod = config.getUdpWifiPeriod();

                            TimeBasedSchedule speedByWifiSchedule = new SchedulePeriodic(
                                    ScheduleManager.Event.DEVICE_BOOT,
                                    speedWifiDelay,
                                    speedWifiPeriod);

                            speedByWifiSchedule.addEvent(ScheduleManager.Event.SCREEN_ON);
                            speedByWifiSchedule.addEvent(ScheduleManager.Event.WIFI_CONNECTED);
                            speedByWifiSchedule
                                    .addEvent(ScheduleManager.Event.INTENSIVE_DATA_TRANSFER_OFF);

                            CoreUdpMeasurement coreUdpMeasurement;
                            coreUdpMeasurement = new CoreUdpMeasurement();
                            Routine speedsWifi = Routine.getBuilder()
                                    .setName("udp_wifi")
                                    .setMeasurementSchedule(coreUdpMeasurement, speedByWifiSchedule)
                                    .build();
                            addRoutine(speedsWifi);
                        } else {
                            disableRoutine("udp_wifi");
                            PeriodicReceiver.getInstance();
                            PeriodicReceiver.cancelRoutine("udp_wifi");
                        }

                        // Do following procedure daily
                        long timeUntilDailyMaintenance =
                                DailySendingConfig.getTimeUntilNextSend(System.currentTimeMillis());
                        EmptyMeasurement emptyMeasurement = new EmptyMeasurement();
                        // The first empty-measurement run waits until DailySendingConfig's next
                        // send time from now; later runs follow every 86,400,000 ms, which is 24
                        // hours.
                        Routine daily = Routine.getBuilder()
                                .setName("daily")
                                .setMeasurementSchedule(emptyMeasurement,
                                        new SchedulePeriodic(
                                                ScheduleManager.Event.DEVICE_BOOT,
                                                timeUntilDailyMaintenance,
                                                86400000L
                                        )
                                )
                                .build();
                        // Added on every primary-collector run, with no config switch.
                        addRoutine(daily);

                        // Raised once, with no payload, after every routine above has been added
                        // or disabled.
                        routineManager.handleEvent(
                                ScheduleManager.Event.REFRESH_BASE_ROUTINES, null
                        );
                    } else {
                        // not the primary collector: stop everything
                        resetCollection();
                    }

                } catch (Exception ignored) {

                }
                break;

            case 0:
                //Just ensures everything is stopped
                resetCollection();
                // The only path that stores false.
                isEnabled = false;
                break;

            // Other run speeds change no routine, and isEnabled stays true.
            default:
                break;
        }

        // Store whether data collection is enabled
        PreferenceManager.getPreferences().edit()
                .putBoolean(
                        "pref_data_collection_enabled",
                        isEnabled
                ).commit();
    }
}
