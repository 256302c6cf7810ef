/*
 * Runnable that WeatherUpdater posts to its main-thread handler to save a weather result through
 * WeatherUpdater.persistWeather.
 */
package com.allefen.automate.home;

final class PersistWeatherRunnable implements Runnable {
    private final WeatherResult weatherResult;

    PersistWeatherRunnable(WeatherResult weatherResult) {
        this.weatherResult = weatherResult;
    }

    @Override
    public void run() {
        WeatherUpdater.persistWeather(weatherResult);
    }
}
