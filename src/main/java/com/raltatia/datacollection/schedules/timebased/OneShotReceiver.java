package com.raltatia.datacollection.schedules.timebased;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.routines.RoutineDatabase;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.schedules.TimeBasedEventMonitor;
import com.raltatia.datacollection.schedules.monitors.SdkBroadcastReceiver;

/**
 * Runs one-shot routines: declared in the manifest for their alarms, it reports ONE_SHOT with the
 * routine's name. The alarm's time stays stored after it fired, so the routine is not scheduled
 * again.
 */
public class OneShotReceiver extends SdkBroadcastReceiver implements TimeBasedEventMonitor {

    static final String EXTRA_NAME = "oneshot_routine_name";

    public final PeriodicReceiver.Clock clock = PeriodicReceiver.getInstance().clock;

    @NonNull
    public static OneShotReceiver getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final OneShotReceiver instance = new OneShotReceiver();
    }

    /**
     * Public, for the system that creates the declared receiver.
     */
    public OneShotReceiver() {
    }

    @NonNull
    public static Intent createIntent(String name) {
        return new Intent(RaltaTiaNdcSdk.appContext, OneShotReceiver.class)
                .setAction(OneShotReceiver.class.getName() + "." + name)
                .putExtra(EXTRA_NAME, name);
    }

    private static PendingIntent pendingIntent(Intent intent, int flags) {
        return PendingIntent.getBroadcast(RaltaTiaNdcSdk.appContext, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.ALARM_SERVICE);
    }

    public static boolean isAlarmSet(String name) {
        return pendingIntent(createIntent(name), PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void setAlarm(@NonNull Intent intent, long alarmTime) {
        alarmManager().set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent(intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelAlarm(@NonNull Intent intent) {
        PendingIntent pendingIntent = pendingIntent(intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager().cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public static void removeAlarm(String name) {
        AlarmDatabase.getInstance();
        AlarmDatabase.deleteAlarm(name);
    }

    /**
     * Cancels the alarms of all one-shot routines; their times stay stored.
     */
    public static void cancelAlarms() {
        for (String name : RoutineDatabase.getRoutineNames(ScheduleManager.Event.ONE_SHOT.name())) {
            cancelAlarm(createIntent(name));
        }
    }

    /**
     * Sets again the alarms of the one-shot routines whose stored time is still to come.
     */
    public static void scheduleAlarms() {
        AlarmDatabase.getInstance();
        long now = getInstance().clock.currentTimeMillis();
        for (String name : RoutineDatabase.getRoutineNames(ScheduleManager.Event.ONE_SHOT.name())) {
            long alarmTime = AlarmDatabase.getLastCreateTime(name);
            if (alarmTime > now) {
                setAlarm(createIntent(name), alarmTime);
            }
        }
    }

    @Override
    protected final void handleIntent(Intent intent) {
        String name = intent.getStringExtra(EXTRA_NAME);
        if (name != null) {
            RoutineService.onEvent(ScheduleManager.Event.ONE_SHOT, name);
        }
    }

    /**
     * Nothing to register: ScheduleManager sets each routine's alarm.
     */
    @Override
    protected final void registerListener() {
    }

    @Override
    protected final void unregisterListener() {
    }
}
