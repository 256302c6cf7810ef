/*
 * Passes the time chosen in the sunset picker to ThemeAndLayoutSettings.onSunsetTimeSet. This is
 * the last step of the sunrise-then-sunset sequence, and that method stores the time as formatted
 * text.
 */
package com.allefen.automate.settings.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class SunsetTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private final ThemeAndLayoutSettings themeSettings;

    SunsetTimeSetListener(ThemeAndLayoutSettings themeSettings) {
        this.themeSettings = themeSettings;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        themeSettings.onSunsetTimeSet(view, hourOfDay, minute);
    }
}
