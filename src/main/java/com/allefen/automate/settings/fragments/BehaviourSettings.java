/*
 * Shows the behaviour settings screen and, after the base class has run, adjusts preferences by
 * key in applyPremiumLock. The status bar and immersive options are removed below API 19. The
 * floating widget and keep-screen-on options ask for the overlay permission. The gestures option
 * refuses changes on devices without a proximity sensor.
 */
package com.allefen.automate.settings.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;

public class BehaviourSettings extends BasePrefsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_behaviour);
    }

    /**
     * Change listener for keep-screen-on. It asks for the overlay permission only when the new
     * value is true, and it always returns true so the new value is saved.
     */
    final boolean handleToggle(Preference preference, Object newValue) {
        if ((boolean) newValue) {
            requestOverlayPermission(preference);
        }
        return true;
    }

    /**
     * Returning false rejects the change, so the stored value stays as it was; the preference is
     * also disabled so it cannot be toggled again.
     */
    static final boolean disableProximityPreference(Preference preference, Object newValue) {
        preference.setEnabled(false);
        AppUtils.showToastFromResource(R.string.proximity_sensor_unavailable);
        return false;
    }

    @Override
    public void applyPremiumLock(Preference preference) {
        super.applyPremiumLock(preference);
        try {
            switch (preference.getKey()) {
                case "pref_show_status_bar":
                    if (Build.VERSION.SDK_INT < 19) {
                        getPreferenceScreen().removePreference(preference);
                    }
                    break;

                case "pref_floating_widget_enabled":
                    preference.setOnPreferenceClickListener(
                        clicked -> {
                            requestOverlayPermission(clicked);
                            return true;
                        });
                    break;

                case "pref_immersive_mode":
                    if (Build.VERSION.SDK_INT < 19) {
                        getPreferenceScreen().removePreference(preference);
                    }
                    break;

                case "pref_keep_screen_on":
                    preference.setOnPreferenceChangeListener(this::handleToggle);
                    break;

                case "pref_enable_gestures":
                    SensorManager sensorManager =
                            (SensorManager) AutoMateApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
                    Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    // A null default proximity sensor means the device has none. Only then is the
                    // listener attached, so devices with a sensor keep normal toggling.
                    if (proximitySensor == null) {
                        preference.setOnPreferenceChangeListener(BehaviourSettings::disableProximityPreference);
                    }
                    break;
            }
        } catch (Exception ex) {
            // Any exception from the cases above is logged here rather than passed to the caller.
            AppUtils.logException(ex, "Exception in BehaviourSettings.onUpdatePreference()");
        }
    }


}
