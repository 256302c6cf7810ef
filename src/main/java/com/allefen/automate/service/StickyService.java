/*
 * Base for services that try to stay alive. It returns START_STICKY and restarts the service by
 * alarm one second after its task is removed. It also runs a handler loop that every two minutes
 * sets an alarm 20 minutes ahead. The alarm's PendingIntent is the same each time, so each set
 * replaces the last and the alarm fires only once the loop has stopped. Subclasses must set
 * serviceClass before onCreate, because RestartHandler copies it there.
 */
package com.allefen.automate.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.allefen.automate.AutoMateApplication;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public abstract class StickyService extends Service {
  private RestartHandler restartHandler;

  protected Class serviceClass;

  /**
   * Below Android 4.4 nothing is scheduled. Otherwise an immediate message starts the handler
   * loop.
   */
  protected void scheduleRestart() {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
      // Android 4.4 & up: start the periodic restart alarm
      restartHandler.sendEmptyMessageDelayed(0, 0);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    restartHandler = new RestartHandler(this, serviceClass);
    scheduleRestart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Timber.d("StickyService destroyed");
    // Hands the destroyed service to the leak watcher, which reports it if it stays reachable.
    AutoMateApplication.getRefWatcher().watch(this);
  }

  @Override
  public int onStartCommand(Intent bundle, int flags, int startId) {
    // Reschedule service if it was stopped or killed
    if (bundle != null && bundle.getBooleanExtra(RestartHandler.ALARM_RESTART_SERVICE_DIED, false)) {
      scheduleRestart();
    }

    Timber.d("StickyService started");

    return START_STICKY;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // Restart the service when the task is removed
    Intent restartIntent = new Intent(getApplicationContext(), getClass());
    restartIntent.setPackage(getPackageName());
    PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartIntent, PendingIntent.FLAG_ONE_SHOT);
    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    // ELAPSED_REALTIME does not wake the device. FLAG_ONE_SHOT lets this PendingIntent fire only
    // once.
    alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, pendingIntent);
  }

  private static class RestartHandler extends Handler {
    static final String ALARM_RESTART_SERVICE_DIED = "ALARM_RESTART_SERVICE_DIED";
    /**
     * The handler keeps posting to itself, so it holds the service weakly. Once the service is
     * collected, handleMessage stops rescheduling and the loop ends.
     */
    private final WeakReference<Service> serviceRef;
    private final Class serviceClass;
    private final AlarmManager alarmManager;

    public RestartHandler(Service service, Class serviceClass) {
      this.serviceRef = new WeakReference<>(service);
      this.serviceClass = serviceClass;
      alarmManager = (AlarmManager) service.getSystemService(ALARM_SERVICE);
    }

    @Override
    public void handleMessage(Message msg) {
      if (serviceRef.get() != null) {
        // Schedule restart
        Intent restartServiceIntent = new Intent(serviceRef.get(), serviceClass);
        restartServiceIntent.putExtra(ALARM_RESTART_SERVICE_DIED, true);
        restartServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent restartServicePendingIntent = PendingIntent.getService(serviceRef.get(), 1, restartServiceIntent, 0);
        // The alarm is 20 minutes (1,200,000 ms) ahead, and the loop runs every 2 minutes (120,000
        // ms). A live loop therefore keeps pushing the alarm back before it can fire.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 60 * 20, restartServicePendingIntent);

        // Reschedule the handler
        sendEmptyMessageDelayed(0, 1000 * 60 * 2);
      }
    }
  }
}
