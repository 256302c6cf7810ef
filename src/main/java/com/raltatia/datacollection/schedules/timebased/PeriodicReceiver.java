package com.raltatia.datacollection.schedules.timebased;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.routines.RoutineDatabase;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.MonitorInstruction;
import com.raltatia.datacollection.schedules.PeriodicMonitorInstruction;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.TimeBasedEventMonitor;
import com.raltatia.datacollection.schedules.monitors.SdkBroadcastReceiver;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs periodic routines: declared in the manifest for their repeating alarms (intervals of a
 * minute and more); shorter intervals run on a job or a timer. Each tick reports PERIODIC with the
 * routine's name; the alarm's next time is kept in the AlarmDatabase.
 */
public class PeriodicReceiver extends SdkBroadcastReceiver implements TimeBasedEventMonitor {

    static final String EXTRA_NAME = "periodic_routine_name";
    static final String EXTRA_INTERVAL = "periodic_interval";

    /**
     * The time source of the alarms.
     */
    public interface Clock {
        long currentTimeMillis();
    }

    private static final Map<String, Timer> timers = new ConcurrentHashMap<>();

    public final Clock clock = new Clock() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    @NonNull
    public static PeriodicReceiver getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final PeriodicReceiver instance = new PeriodicReceiver();
    }

    /**
     * The timer task of a periodic routine shorter than a minute: each run hands the routine's intent
     * to the receiver as its alarm would.
     */
    public static class RoutineTimerTask extends TimerTask {

        private final PeriodicReceiver receiver;
        private final Intent intent;

        public RoutineTimerTask(@NonNull PeriodicReceiver receiver, @NonNull Intent intent) {
            this.receiver = receiver;
            this.intent = intent;
        }

        @Override
        public void run() {
            receiver.onReceive(RaltaTiaNdcSdk.appContext, intent);
        }
    }

    /**
     * Public, for the system that creates the declared receiver.
     */
    public PeriodicReceiver() {
    }

    @NonNull
    public static Intent createIntent(String name) {
        return new Intent(RaltaTiaNdcSdk.appContext, PeriodicReceiver.class)
                .setAction(PeriodicReceiver.class.getName() + "." + name)
                .putExtra(EXTRA_NAME, name);
    }

    @NonNull
    public static PendingIntent createPendingIntent(String name) {
        return PendingIntent.getBroadcast(RaltaTiaNdcSdk.appContext, 0, createIntent(name),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Sets the routine's repeating alarm, first at alarmTime.
     */
    public static void setAlarm(@NonNull PeriodicMonitorInstruction instruction, long alarmTime) {
        Intent intent = createIntent(instruction.name).putExtra(EXTRA_INTERVAL, instruction.interval);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(RaltaTiaNdcSdk.appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, instruction.interval, pendingIntent);
    }

    public static void scheduleJob(@NonNull PeriodicMonitorInstruction instruction) {
        PeriodicJobService.schedule(RaltaTiaNdcSdk.appContext, instruction);
    }

    public static void cancelJob(@NonNull PeriodicMonitorInstruction instruction) {
        PeriodicJobService.cancel(RaltaTiaNdcSdk.appContext, instruction.name);
    }

    public static void registerTimer(String name, @NonNull Timer timer) {
        timers.put(name, timer);
    }

    public static void cancelTimer(String name) {
        Timer timer = timers.remove(name);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops the routine's alarm, job and timer and forgets its alarm time.
     */
    public static void cancelRoutine(String name) {
        alarmManager().cancel(createPendingIntent(name));
        cancelTimer(name);
        if (com.raltatia.datacollection.utils.Utils.canUseNewScheduler()) {
            PeriodicJobService.cancel(RaltaTiaNdcSdk.appContext, name);
        }
        AlarmDatabase.getInstance();
        AlarmDatabase.deleteAlarm(name);
    }

    /**
     * Cancels the alarms of all routines in the AlarmDatabase; their times stay stored.
     */
    public static void cancelAlarms() {
        AlarmDatabase.getInstance();
        for (String name : AlarmDatabase.getAllNames()) {
            alarmManager().cancel(createPendingIntent(name));
        }
    }

    /**
     * Sets again the alarms of the active periodic routines that have a stored time, moved past now
     * by whole intervals.
     */
    public static void scheduleAlarms(@NonNull Map<String, Long> alarmTimes) {
        long now = getInstance().clock.currentTimeMillis();
        for (MonitorInstruction monitor : RoutineDatabase.getActiveMonitors()) {
            if (!(monitor instanceof PeriodicMonitorInstruction) || !alarmTimes.containsKey(monitor.name)) {
                continue;
            }
            PeriodicMonitorInstruction periodic = (PeriodicMonitorInstruction) monitor;
            if (periodic.interval < 60000L) {
                continue;
            }
            long alarmTime = alarmTimes.get(monitor.name);
            if (alarmTime < now) {
                alarmTime += ((now - alarmTime) / periodic.interval + 1L) * periodic.interval;
            }
            AlarmDatabase.setAlarm(periodic.name, alarmTime);
            setAlarm(periodic, alarmTime);
        }
    }

    /**
     * Starts again the active periodic routines that run more often than once a minute (on a job or
     * a timer, which keep no stored time).
     */
    public static void scheduleNext() {
        for (MonitorInstruction monitor : RoutineDatabase.getActiveMonitors()) {
            if (monitor instanceof PeriodicMonitorInstruction
                    && ((PeriodicMonitorInstruction) monitor).interval < 60000L) {
                ScheduleManager.startMonitoring(monitor);
            }
        }
    }

    /**
     * A tick: the stored time moves on by one interval, and the routine runs.
     */
    @Override
    protected final void handleIntent(Intent intent) {
        String name = intent.getStringExtra(EXTRA_NAME);
        long interval = intent.getLongExtra(EXTRA_INTERVAL, 0L);
        if (name == null) {
            return;
        }
        if (interval > 0) {
            AlarmDatabase.getInstance();
            AlarmDatabase.setAlarm(name, clock.currentTimeMillis() + interval);
        }
        RoutineService.onEvent(ScheduleManager.Event.PERIODIC, name);
    }

    /**
     * Nothing to register: ScheduleManager starts each routine's alarm, job or timer.
     */
    @Override
    protected final void registerListener() {
    }

    @Override
    protected final void unregisterListener() {
    }
}
