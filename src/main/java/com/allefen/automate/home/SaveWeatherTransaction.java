/*
 * Realm transaction body that writes one weather result by calling WeatherUpdater.persistWeather
 * with the transaction's Realm instance.
 */
package com.allefen.automate.home;

import io.realm.Realm;

final class SaveWeatherTransaction implements Realm.Transaction {
    private final WeatherResult weatherResult;

    SaveWeatherTransaction(WeatherResult weatherResult) {
        this.weatherResult = weatherResult;
    }

    @Override
    public void execute(Realm realm) {
        WeatherUpdater.persistWeather(weatherResult, realm);
    }
}
