/*
 * Starts and stops monitoring for each kind of MonitorInstruction. Periodic instructions run on a
 * job or a Timer below a one-minute interval and on a stored alarm at or above it. One-shot
 * instructions run on a stored alarm. Any other instruction starts or stops its own event monitor.
 * The Event enum lists the trigger events, binds each to a monitor class, and pairs opposite
 * events with a shared measurement, which verifyEvent runs to check whether an event currently
 * holds. stopMonitoring must take the same branch as the matching startMonitoring call to cancel
 * what it started.
 */
package com.raltatia.datacollection.schedules;

import android.app.AlarmManager;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.schedules.monitors.BatteryLowReceiver;
import com.raltatia.datacollection.schedules.monitors.BatteryOkayReceiver;
import com.raltatia.datacollection.schedules.monitors.BootReceiver;
import com.raltatia.datacollection.schedules.monitors.HasLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferOffReceiver;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferOnReceiver;
import com.raltatia.datacollection.schedules.monitors.LacksLocationMonitor;
import com.raltatia.datacollection.schedules.monitors.PhoneCallEndedReceiver;
import com.raltatia.datacollection.schedules.monitors.PhoneCallStartedReceiver;
import com.raltatia.datacollection.schedules.monitors.PowerConnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.PowerDisconnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.ScreenOffReceiver;
import com.raltatia.datacollection.schedules.monitors.ScreenOnReceiver;
import com.raltatia.datacollection.schedules.monitors.ShutdownReceiver;
import com.raltatia.datacollection.schedules.monitors.SignificantLocationAndTimeChangeReceiver;
import com.raltatia.datacollection.schedules.monitors.SignificantMotionListener;
import com.raltatia.datacollection.schedules.monitors.WifiConnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiDisconnectedReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiOffReceiver;
import com.raltatia.datacollection.schedules.monitors.WifiOnReceiver;
import com.raltatia.datacollection.schedules.timebased.AlarmDatabase;
import com.raltatia.datacollection.schedules.timebased.OneShotReceiver;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.utils.Utils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

@Expose
public class ScheduleManager {


    public static void startMonitoring(@NonNull MonitorInstruction monitorInstruction) {

        // The instruction's runtime type selects the branch: periodic, then one-shot, then
        // anything else.
        if (monitorInstruction instanceof PeriodicMonitorInstruction) {
            PeriodicReceiver periodicReceiver = PeriodicReceiver.getInstance();
            PeriodicMonitorInstruction timeBasedMonitorInstruction =
                    (PeriodicMonitorInstruction) monitorInstruction;

            // Intervals below one minute run on a job or a timer instead of an alarm
            if (timeBasedMonitorInstruction.interval < 60000L) {
                // With the new scheduler, any timer under this name is cancelled before the job is
                // scheduled, so the name does not keep both a timer and a job.
                if (Utils.canUseNewScheduler()) {
                    PeriodicReceiver.cancelTimer(timeBasedMonitorInstruction.name);
                    PeriodicReceiver.scheduleJob(timeBasedMonitorInstruction);
                    return;
                }
                // Without it, the job path is cancelled instead, and a java.util.Timer runs the
                // task after delay ms and then every interval ms.
                PeriodicReceiver.cancelJob(timeBasedMonitorInstruction);
                Intent intent = PeriodicReceiver.createIntent(timeBasedMonitorInstruction.name);
                String name = timeBasedMonitorInstruction.name;
                long delay = timeBasedMonitorInstruction.delay;
                long interval = timeBasedMonitorInstruction.interval;
                Timer timer = new Timer();
                timer.schedule(new PeriodicReceiver.RoutineTimerTask(periodicReceiver, intent), delay, interval);
                // The cancel and register calls use the same name, so the name ends up tied to the
                // timer created just above.
                PeriodicReceiver.cancelTimer(name);
                PeriodicReceiver.registerTimer(name, timer);
                return;
            }

            AlarmDatabase.getInstance();
            // A positive stored time means an earlier alarm exists for this name, and its phase is
            // kept rather than restarting from now plus delay.
            long alarmTime = AlarmDatabase.getLastCreateTime(timeBasedMonitorInstruction.name);
            if (alarmTime > 0L) {
                long now = periodicReceiver.clock.currentTimeMillis();
                // With alarmTime 1000, now 4500 and interval 1000, (3500/1000 + 1) * 1000 = 4000,
                // giving 5000; with now 3000 it gives 4000, so the result is always strictly after
                // now.
                if (alarmTime < now) {
                    // Move a missed alarm to the first interval after now
                    alarmTime += ((now - alarmTime) / timeBasedMonitorInstruction.interval + 1L)
                            * timeBasedMonitorInstruction.interval;
                }
            } else {
                // No stored time exists, so the first alarm is now plus the instruction's delay.
                long delay = timeBasedMonitorInstruction.delay;
                alarmTime = periodicReceiver.clock.currentTimeMillis() + delay;
            }
            // The time is stored before the alarm is set, so the next start reads this same time
            // as its base.
            AlarmDatabase.setAlarm(timeBasedMonitorInstruction.name, alarmTime);
            PeriodicReceiver.setAlarm(timeBasedMonitorInstruction, alarmTime);
        } else if (monitorInstruction instanceof OneShotMonitorInstruction) {
            OneShotReceiver oneShotReceiver = OneShotReceiver.getInstance();
            OneShotMonitorInstruction oneShotMonitorInstruction =
                    (OneShotMonitorInstruction) monitorInstruction;

            // If an alarm is already set for this name, nothing is done.
            if (!OneShotReceiver.isAlarmSet(oneShotMonitorInstruction.name)) {
                long delay = oneShotMonitorInstruction.delay;
                String name = oneShotMonitorInstruction.name;
                Intent intent = OneShotReceiver.createIntent(name);
                AlarmDatabase.getInstance();
                long now = oneShotReceiver.clock.currentTimeMillis();
                long alarmTime = AlarmDatabase.getLastCreateTime(name);
                // Three cases: no stored time arms now plus delay, a stored time at or before now
                // cancels and removes the alarm without re-arming it, and a future stored time is
                // re-armed unchanged.
                if (alarmTime <= 0L) {
                    alarmTime = delay + now;
                } else if (alarmTime <= now) {
                    // The stored alarm time has already passed
                    OneShotReceiver.cancelAlarm(intent);
                    OneShotReceiver.removeAlarm(name);
                    return;
                }
                AlarmDatabase.setAlarm(name, alarmTime);
                OneShotReceiver.setAlarm(intent, alarmTime);
            }
        } else {
            // Instructions of any other type delegate to their own event monitor.
            monitorInstruction.eventMonitor.startMonitoring();
        }

    }

    /**
     * Null means no condition and passes. EMPTY, and an event without a measurement, never pass.
     * Any other event runs its measurement and passes only if the result is this same constant.
     */
    public static boolean verifyEvent(@Nullable Event event) {
        if (null == event) {
            return true;
        }
        if (event == Event.EMPTY) {
            return false;
        }
        SingleMeasurement measurement = event.measurement;
        if (measurement == null) {
            return false;
        }
        // The measurement is performed with default instructions before its result is read.
        // Complementary events share one measurement, so SCREEN_OFF passes only when the shared
        // screen measurement reports SCREEN_OFF.
        measurement.perform(MeasurementInstruction.getDefault());

        Event resultEvent = measurement.getResult()
                                       .getEvent();

        return resultEvent == event;
    }

    public static boolean verifyEventByName(String eventName) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null, so the null case of verifyEvent is never reached from
        // here.
        Event event = Event.valueOf(eventName);
        return verifyEvent(event);
    }

    /**
     * Uses the same 60000 ms threshold and scheduler check as startMonitoring, so each branch
     * undoes the matching start path.
     */
    public static void stopMonitoring(@NonNull MonitorInstruction monitorInstruction) {
        if (monitorInstruction instanceof PeriodicMonitorInstruction) {
            PeriodicReceiver.getInstance();
            PeriodicMonitorInstruction timeBasedMonitorInstruction =
                    (PeriodicMonitorInstruction) monitorInstruction;

            if (timeBasedMonitorInstruction.interval < 60000L) {
                if (Utils.canUseNewScheduler()) {
                    PeriodicReceiver.cancelJob(timeBasedMonitorInstruction);
                    return;
                }
                PeriodicReceiver.cancelTimer(timeBasedMonitorInstruction.name);
                return;
            }
            // "alarm" is the AlarmManager service name. Only the pending alarm is cancelled, and
            // the time kept in AlarmDatabase stays, so a later start resumes from it.
            AlarmManager alarmManager = (AlarmManager) RaltaTiaNdcSdk.appContext.getApplicationContext()
                    .getSystemService("alarm");
            if (alarmManager != null) {
                alarmManager.cancel(PeriodicReceiver.createPendingIntent(timeBasedMonitorInstruction.name));
            }
        } else if (monitorInstruction instanceof OneShotMonitorInstruction) {
            OneShotReceiver.getInstance();
            // The one-shot alarm is cancelled through an intent rebuilt from the instruction's
            // name.
            OneShotReceiver.cancelAlarm(
                    OneShotReceiver.createIntent(((OneShotMonitorInstruction) monitorInstruction).name));
        } else {
            monitorInstruction.eventMonitor.stopMonitoring();
        }
    }


    /**
     * Each constant names a trigger event and the monitor class behind it; EMPTY has no class.
     * Complements and measurements are attached in the static block below.
     */
    @Expose
    public enum Event implements EventMonitor {
        @Expose EMPTY(null),

        ONE_SHOT(OneShotReceiver.class),
        PERIODIC(PeriodicReceiver.class),

        REFRESH_BASE_ROUTINES(RefreshBaseRoutines.class),
        SCREEN_ON(ScreenOnReceiver.class),
        SCREEN_OFF(ScreenOffReceiver.class),
        BATTERY_LOW(BatteryLowReceiver.class),
        BATTERY_OKAY(BatteryOkayReceiver.class),

        WIFI_ON(WifiOnReceiver.class),
        WIFI_OFF(WifiOffReceiver.class),
        WIFI_CONNECTED(WifiConnectedReceiver.class),
        WIFI_DISCONNECTED(WifiDisconnectedReceiver.class),

        CALL_STARTED(PhoneCallStartedReceiver.class),
        CALL_ENDED(PhoneCallEndedReceiver.class),

        SIGNIFICANT_MOTION(SignificantMotionListener.class),

        DEVICE_BOOT(BootReceiver.class),
        DEVICE_SHUTDOWN(ShutdownReceiver.class),

        HAS_RECENT_LOCATION(HasLocationMonitor.class),
        LACKS_RECENT_LOCATION(LacksLocationMonitor.class),

        POWER_CONNECTED(PowerConnectedReceiver.class),
        POWER_DISCONNECTED(PowerDisconnectedReceiver.class),

        SIGNIFICANT_LOCATION_AND_TIME_CHANGE(SignificantLocationAndTimeChangeReceiver.class),

        INTENSIVE_DATA_TRANSFER_OFF(IntensiveDataTransferOffReceiver.class),
        INTENSIVE_DATA_TRANSFER_ON(IntensiveDataTransferOnReceiver.class);


        /**
         * A symmetric link to the opposite event, set only through setComplement.
         */
        private Event complement;
        /**
         * Refreshed on each start and stop; null for the time-based ONE_SHOT and PERIODIC.
         */
        @Nullable
        EventMonitor monitor;
        final Class<? extends EventMonitor> monitorClass;
        private SingleMeasurement measurement;

        Event(Class<? extends EventMonitor> monitorClass) {
            this.monitorClass = monitorClass;
        }

        /**
         * The measurement is also copied onto the complement, so this must run after
         * setComplement. For example, CALL_ENDED's measurement also reaches CALL_STARTED. Events
         * with neither a complement nor a measurement, such as SIGNIFICANT_MOTION, make
         * verifyEvent return false.
         */
        private void setMeasurement(SingleMeasurement measurement) {
            this.measurement = measurement;
            if(this.complement != null) {
                this.complement.measurement = measurement;
            }
        }

        /**
         * Links both directions at once, so hasComplement is true on each side.
         */
        private void setComplement(@NonNull Event complement) {
            this.complement = complement;
            this.complement.complement = this;
        }

        static {
            // Complements are paired first so that the setMeasurement calls below reach both
            // events of each pair.
            SCREEN_ON.setComplement(SCREEN_OFF);
            BATTERY_LOW.setComplement(BATTERY_OKAY);
            WIFI_ON.setComplement(WIFI_OFF);
            DEVICE_BOOT.setComplement(DEVICE_SHUTDOWN);
            WIFI_CONNECTED.setComplement(WIFI_DISCONNECTED);
            CALL_STARTED.setComplement(CALL_ENDED);
            POWER_CONNECTED.setComplement(POWER_DISCONNECTED);
            HAS_RECENT_LOCATION.setComplement(LACKS_RECENT_LOCATION);
            INTENSIVE_DATA_TRANSFER_OFF.setComplement(INTENSIVE_DATA_TRANSFER_ON);

            // One measurement is set per pair, on one side only, and setMeasurement copies it to
            // the other side.
            SCREEN_ON.setMeasurement(MeasurementManager.MeasurementClass.SCREEN_ON_OFF);
            WIFI_ON.setMeasurement(MeasurementManager.MeasurementClass.WIFI_ON_OFF);
            WIFI_CONNECTED.setMeasurement(MeasurementManager.MeasurementClass.WIFI_CONNECTED);
            POWER_CONNECTED.setMeasurement(MeasurementManager.MeasurementClass.POWER_ON_OFF);
            DEVICE_BOOT.setMeasurement(MeasurementManager.MeasurementClass.DEVICE_ON_OFF);
            CALL_ENDED.setMeasurement(MeasurementManager.MeasurementClass.CALL_IN_OUT);
            HAS_RECENT_LOCATION.setMeasurement(MeasurementManager.MeasurementClass.CHECK_HAS_RECENT_LOCATION);
            BATTERY_LOW.setMeasurement(MeasurementManager.MeasurementClass.CHECK_BATTERY_LEVEL);
            INTENSIVE_DATA_TRANSFER_OFF.setMeasurement(MeasurementManager.MeasurementClass.CHECK_INTENSIVE_DATA_TRANSFER);
        }

        /**
         * Resolves monitorClass to a monitor instance: the receivers' getInstance, a new
         * RefreshBaseRoutines on each call, or null for PERIODIC and ONE_SHOT. Any other class,
         * including EMPTY's null, throws IllegalArgumentException. The true result is not read by
         * the callers here.
         */
        private boolean refreshMonitor() {
            if (monitorClass == ScreenOnReceiver.class) {
                monitor = ScreenOnReceiver.getInstance();
            } else if (monitorClass == ScreenOffReceiver.class) {
                monitor = ScreenOffReceiver.getInstance();
            } else if (monitorClass == BootReceiver.class) {
                monitor = BootReceiver.getInstance();
            } else if (monitorClass == ShutdownReceiver.class) {
                monitor = ShutdownReceiver.getInstance();
            } else if (monitorClass == BatteryLowReceiver.class) {
                monitor = BatteryLowReceiver.getInstance();
            } else if (monitorClass == BatteryOkayReceiver.class) {
                monitor = BatteryOkayReceiver.getInstance();
            } else if (monitorClass == WifiOffReceiver.class) {
                monitor = WifiOffReceiver.getInstance();
            } else if (monitorClass == WifiOnReceiver.class) {
                monitor = WifiOnReceiver.getInstance();
            } else if (monitorClass == WifiDisconnectedReceiver.class) {
                monitor = WifiDisconnectedReceiver.getInstance();
            } else if (monitorClass == WifiConnectedReceiver.class) {
                monitor = WifiConnectedReceiver.getInstance();
            } else if (monitorClass == PhoneCallStartedReceiver.class) {
                monitor = PhoneCallStartedReceiver.getInstance();
            } else if (monitorClass == PhoneCallEndedReceiver.class) {
                monitor = PhoneCallEndedReceiver.getInstance();
            } else if (monitorClass == SignificantMotionListener.class) {
                monitor = SignificantMotionListener.getInstance();
            } else if (monitorClass == PowerConnectedReceiver.class) {
                monitor = PowerConnectedReceiver.getInstance();
            } else if (monitorClass == PowerDisconnectedReceiver.class) {
                monitor = PowerDisconnectedReceiver.getInstance();
            } else if (monitorClass == HasLocationMonitor.class) {
                monitor = HasLocationMonitor.getInstance();
            } else if (monitorClass == LacksLocationMonitor.class) {
                monitor = LacksLocationMonitor.getInstance();
            } else if (monitorClass == RefreshBaseRoutines.class) {
                monitor = new RefreshBaseRoutines();
            } else if (monitorClass == SignificantLocationAndTimeChangeReceiver.class) {
                monitor = SignificantLocationAndTimeChangeReceiver.getInstance();
            } else if (monitorClass == PeriodicReceiver.class) {
                monitor = null;
            } else if (monitorClass == IntensiveDataTransferOffReceiver.class) {
                monitor = IntensiveDataTransferOffReceiver.getInstance();
            } else if (monitorClass == IntensiveDataTransferOnReceiver.class) {
                monitor = IntensiveDataTransferOnReceiver.getInstance();
            } else if (monitorClass == OneShotReceiver.class) {
                monitor = null;
            } else {
                throw new IllegalArgumentException("Unknown scheduler type: " + monitorClass);
            }

            return true;
        }

        @Override
        public final void startMonitoring() {
            // The monitor is resolved on each call, so PERIODIC and ONE_SHOT return here without
            // doing anything, and EMPTY throws inside refreshMonitor.
            refreshMonitor();
            if (monitor == null) {
                return;
            }
            monitor.startMonitoring();
        }

        @Override
        public final void stopMonitoring() {
            if (this == PERIODIC) {
                // No need to stop the PERIODIC monitoring
                return;
            }
            refreshMonitor();
            monitor.stopMonitoring();
        }

        /**
         * Callers must rule out EMPTY first, as getMonitorableEvents does, because
         * Class.isAssignableFrom throws NullPointerException on a null argument.
         */
        public final boolean isTimeBased() {
            return TimeBasedEventMonitor.class.isAssignableFrom(monitorClass);
        }

        /**
         * The events whose monitor can be started and stopped: all but EMPTY and the time-based
         * ones.
         */
        @NonNull
        public static Set<Event> getMonitorableEvents() {
            Set<Event> events = new HashSet<>();
            for (Event event : Event.values()) {
                // Whether ONE_SHOT and PERIODIC are left out depends on their receiver classes
                // implementing TimeBasedEventMonitor.
                if (event.monitorClass != null && !event.isTimeBased()) {
                    events.add(event);
                }
            }
            return events;
        }

        /**
         * Returns the events whose monitor class implements HasManifestReceiver; EMPTY is skipped
         * by the null check.
         */
        @NonNull
        public static Set<Event> getManifestEvents() {

            Set<Event> manifestEvents = new HashSet<>();

            for (Event event : Event.values()) {
                boolean hasManifestReceiver = false;

                if (null != event.monitorClass) {
                    hasManifestReceiver = HasManifestReceiver.class.isAssignableFrom(
                            event.monitorClass);
                }

                if (hasManifestReceiver) {
                    manifestEvents.add(event);
                }
            }

            return manifestEvents;
        }

        @Expose
        public final boolean hasComplement() {
            return complement != null;

        }

        @Expose
        public final Event getComplement() {
            // Six constants have no complement: EMPTY, ONE_SHOT, PERIODIC, REFRESH_BASE_ROUTINES,
            // SIGNIFICANT_MOTION and SIGNIFICANT_LOCATION_AND_TIME_CHANGE; call hasComplement
            // first for these.
            if (complement == null) {
                throw new IllegalArgumentException("This event does not have a complement");
            }
            return complement;
        }
    }
}
