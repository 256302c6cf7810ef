package com.allefen.automate.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.ExitActivity;
import com.allefen.automate.SplashActivity;
import com.allefen.automate.settings.SharedPrefs;

import java.util.HashMap;
import java.util.HashSet;

import timber.log.Timber;

public class LaunchManager {

  private Handler handler;
  private HashMap<String, Boolean> enabledConditions;

  /**
   * The Handler binds to the constructing thread's Looper, so construct on a Looper thread;
   * delayed tasks run there.
   */
  public LaunchManager() {
    handler = new Handler();
  }

  /**
   * Built lazily from prefs and cached until launchSplash or exitApp set it to null. Only
   * configured triggers get a key, each starting false.
   */
  private HashMap<String, Boolean> getConditions() {
    if (enabledConditions == null) {
      enabledConditions = new HashMap<>();

      // Check for bluetooth conditions set
      if (SharedPrefs.getStringSet("pref_bluetooth_devices_startup", new HashSet<String>()).size() > 0) {
        enabledConditions.put("bluetooth", false);
      }

      // Check for power conditions set
      if (SharedPrefs.getStringSet("pref_launch_on_charger_method", new HashSet<String>()).size() > 0) {
        enabledConditions.put("power", false);
      }

      // Check for wifi conditions set
      if (SharedPrefs.getStringSet("pref_wifi_devices_startup", new HashSet<String>()).size() > 0) {
        enabledConditions.put("wifi", false);
      }

      // Check headphone startup condition
      if (SharedPrefs.getBoolean("pref_headphone_connect_start", false)) {
        enabledConditions.put("headset", false);
      }
    }
    return enabledConditions;
  }

  /**
   * Check to see if all of the enabled conditions are met
   *
   * @return True if all required triggers are met
   */
  private boolean allConditionsMet() {
    // An empty map yields true, so a launch proceeds when no trigger is configured.
    boolean allGood = true;
    for (String name : getConditions().keySet()) {
      Timber.d("Required launch condition:%s enabled:%s", name, getConditions().get(name));
      if (!getConditions().get(name)) {
        allGood = false;
      }
    }
    return allGood;
  }

  /**
   * Conditions reset even when the launch is skipped because an activity is resumed.
   */
  public void launchSplash(Context context) {
    // Reset launch options
    enabledConditions = null;
    handler.removeCallbacksAndMessages(null);

    // Not already launched
    if (!BaseActivity.isResumed) {
      // Build intent and start splash screen
      Intent launchIntent = new Intent();
      launchIntent.setClass(context, SplashActivity.class);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // NEW_TASK is needed when starting from a non-activity context such as a receiver.
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(launchIntent);
    }
  }

  /**
   * Sets a configured trigger back to false and drops an unconfigured one. If the
   * map was reset, it is rebuilt first.
   */
  final void removeCondition(String name) {
    HashMap<String, Boolean> current = enabledConditions;
    enabledConditions = null;
    boolean configured = getConditions().containsKey(name);
    if (current != null) {
      enabledConditions = current;
    }
    if (configured) {
      getConditions().put(name, false);
    } else {
      getConditions().remove(name);
    }
  }

  /**
   * Request app launches. Verifies if all conditions are met before calling the splash screen activity.
   *
   * @param name Option name
   * @param context Context
   *
   * @return True if the splash screen activity was called
   */
  public boolean requestLaunch(String name, Context context) {
    // Refresh settings
    SharedPrefs.load(context);

    // Check if all settings are set before launching
    if (SharedPrefs.getBoolean("pref_launch_options_all", false)) {
      // A name with no configured key is still added as true and never blocks a launch.
      Timber.d("Enabling launch method: %s", name);
      // Enable this condition
      getConditions().put(name, true);

      // Start scheduler to remove this condition eventually
      String token = name.intern();
      handler.removeCallbacksAndMessages(token);
      handler.postAtTime(new RemoveConditionTask(this, name), token, SystemClock.uptimeMillis() + 300000);

      // Check if all conditions have been met
      if (allConditionsMet()) {
        launchSplash(context);
        return true;
      }
      return false;
    }
    // Only one option needed, launch now
    else {
      launchSplash(context);
      return true;
    }
  }

  public void exitApp(Context context) {
    // Any failure starting the exit activity is only logged.
    try {
      // Reset options
      enabledConditions = null;
      handler.removeCallbacksAndMessages(null);

      // Build intent and start exit activity
      Intent launchIntent = new Intent();
      launchIntent.setClass(context, ExitActivity.class);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(launchIntent);

    } catch (Exception e) {
      Timber.e(e);
    }
  }
}
