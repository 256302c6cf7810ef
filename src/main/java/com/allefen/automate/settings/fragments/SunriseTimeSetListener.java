/*
 * Carries the Calendar and the parsed sunset time from the sunrise picker into
 * ThemeAndLayoutSettings.onSunriseTimeSet. That method saves the sunrise and reuses both values to
 * open the sunset picker.
 */
package com.allefen.automate.settings.fragments;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

final class SunriseTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private final Calendar calendar;
    private final Date sunsetTime;
    private final ThemeAndLayoutSettings settings;

    SunriseTimeSetListener(ThemeAndLayoutSettings settings, Calendar c, Date sunset) {
        this.settings = settings;
        calendar = c;
        sunsetTime = sunset;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        settings.onSunriseTimeSet(calendar, sunsetTime, view, hourOfDay, minute);
    }
}
