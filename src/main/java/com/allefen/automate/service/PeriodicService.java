/*
 * Runs the app's periodic task through GcmNetworkManager. While the app is running, each run
 * refreshes the battery receiver, shortcuts and theme. It fetches traffic cameras every fifth run
 * and refreshes weather every tenth, both on the first run. When the app is not running, it
 * cancels all its tasks, resets the counter, and starts or stops BackgroundReceiverService as
 * isNeeded decides.
 */
package com.allefen.automate.service;

import android.content.Intent;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.launcher.BackgroundReceiverService;
import com.allefen.automate.launcher.BatteryReceiver;
import com.allefen.automate.home.WeatherUpdater;
import com.allefen.automate.maps.TrafficCamsFetcher;
import com.allefen.automate.shortcuts.ShortcutsLoadTask;
import com.allefen.automate.shortcuts.ShortcutsManager;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import timber.log.Timber;

public class PeriodicService extends GcmTaskService {
  @Inject WeatherUpdater weatherUpdater;
  @Inject LocationUpdater locationUpdater;
  @Inject ShortcutsManager shortcutManager;
  /**
   * Static, so the count survives the service being recreated. Runs 0, 5 and 10 fetch cameras, and
   * runs 0, 10 and 20 refresh weather.
   */
  private static int tickCount;
  /**
   * Holds the night flag from the last check, so UPDATE_THEME is broadcast only when day and night
   * flip.
   */
  private boolean lastThemeState;

  private void onFirstRun() {}

  private void refreshTheme() {
    BatteryReceiver.registerBatteryReceiver(AutoMateApplication.getAppContext());
    new ShortcutsLoadTask(shortcutManager).execute();
    if (lastThemeState != AppUtils.isNightTime()) {
      AppUtils.sendLocalBroadcast(new Intent("com.allefen.automate.UPDATE_THEME"));
      lastThemeState = AppUtils.isNightTime();
    }
  }

  private void runMapTask() {
    new TrafficCamsFetcher(locationUpdater).execute();
  }

  private void refreshHome() {
    weatherUpdater.update(false);
  }

  @Override public void onCreate() {
    AndroidInjection.inject(this);
    super.onCreate();
    // Seeded here so the first run broadcasts only if day or night changed after creation.
    lastThemeState = AppUtils.isNightTime();
  }

  @Override public int onRunTask(TaskParams taskParams) {
    if (!AutoMateApplication.isRunning()) {
      Timber.d("Shutting down PeriodicService");
      GcmNetworkManager.getInstance(AutoMateApplication.getAppContext()).cancelAllTasks(PeriodicService.class);
      tickCount = 0;

      if (BackgroundReceiverService.isNeeded()) {
        AppUtils.startServiceCompat(this, BackgroundReceiverService.class);
      }
      else {
        stopService(new Intent(this, BackgroundReceiverService.class));
      }
    }
    else {
      Timber.d("Running PeriodicService");
      refreshTheme();
      if (tickCount == 0) {
        onFirstRun();
      }
      if (tickCount % 5 == 0) {
        runMapTask();
      }
      if (tickCount % 10 == 0) {
        refreshHome();
      }
      tickCount++;
    }
    // 0 is GcmNetworkManager.RESULT_SUCCESS, so every run reports success and is not retried.
    return 0;
  }
}
