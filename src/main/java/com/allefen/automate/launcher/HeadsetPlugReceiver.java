/*
 * Reacts to wired-headset plug broadcasts by first injecting its fields and then reading the
 * "state" extra. On connect or disconnect it consults preferences and asks the LaunchManager
 * either to request a launch or to exit the app. Both paths are ignored for two seconds after
 * BackgroundReceiverService.startTime.
 */
package com.allefen.automate.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.allefen.automate.settings.SharedPrefs;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import timber.log.Timber;

public class HeadsetPlugReceiver extends BroadcastReceiver {

  @Inject AudioManager audioManager;
  @Inject LaunchManager launchManager;

  @Override public void onReceive(Context context, Intent intent) {
    // Injection has to come first, because audioManager and launchManager stay null until it runs.
    AndroidInjection.inject(this, context);
    if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
      // A missing extra defaults to 0, which falls into the disconnect branch below.
      int state = intent.getIntExtra("state", 0);
      Timber.d("Headphone state change: %s", state);

      audioManager.isWiredHeadsetOn();

      // Connected
      if (state == 1) {
        // Startup option
        if (SharedPrefs.getBoolean("pref_headphone_connect_start", false)) {
          // Ignore changes within two seconds of the service start time
          if ((System.currentTimeMillis() - BackgroundReceiverService.startTime) > 2000) {
            // This returns false when the all-conditions preference is on and another configured
            // trigger is still unmet, so nothing is logged then.
            if (launchManager.requestLaunch("headset", context)) {
              Timber.d("Launching app on headphone connect.");
            }
          }
        }
      }
      // Disconnected
      else {
        // Try exiting when headset removed
        if (SharedPrefs.getBoolean("pref_headphone_disconnect_exit", false)) {
          if ((System.currentTimeMillis() - BackgroundReceiverService.startTime) > 2000) {
            Timber.d("Exiting app on headphone disconnect");
            launchManager.exitApp(context);
          }
        }
      }
    }
  }
}
