/*
 * Realm model holding one parsed weather report. It keeps temperatures in whole degrees Celsius,
 * sunrise and sunset as formatted clock strings, the description, the provider icon code, and the
 * country and area names. Providers fill it through the setters, and WeatherUpdater reads it to
 * build the card and the speech text. persistWeather stores it with id 1, so the database keeps a
 * single row that each new result replaces.
 */
package com.allefen.automate.home;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class WeatherResult extends RealmObject {
    /**
     * WeatherUpdater.persistWeather sets this to 1 before insertOrUpdate, so the key identifies
     * the one cached row rather than a particular report.
     */
    @PrimaryKey
    private int id;
    private int currentTempC;
    private int highTempC;
    private int lowTempC;
    private String country;
    private String sunsetTime;
    private String sunriseTime;
    private String weatherText;
    private String iconCode;
    private String area;

    public WeatherResult() {

    }

    /**
     * Copies every field except id through the getters. update() uses it to turn the cached row
     * read from Realm into a separate object before handing that object to onWeatherReceived.
     */
    public WeatherResult(WeatherResult other) {
        this.setSunriseTime(other.getSunriseTime());
        this.setSunsetTime(other.getSunsetTime());
        this.setCountry(other.getCountry());
        this.setCurrentTempC(other.getCurrentTempC());
        this.setHighTempC(other.getHighTempC());
        this.setLowTempC(other.getLowTempC());
        this.setArea(other.getArea());
        this.setWeatherText(other.getWeatherText());
        this.setIconCode(other.getIconCode());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrentTempC() {
        return currentTempC;
    }

    public void setCurrentTempC(int currentTempC) {
        this.currentTempC = currentTempC;
    }

    public int getHighTempC() {
        return highTempC;
    }

    public void setHighTempC(int highTempC) {
        this.highTempC = highTempC;
    }

    public int getLowTempC() {
        return lowTempC;
    }

    public void setLowTempC(int lowTempC) {
        this.lowTempC = lowTempC;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }

    public void setSunsetTime(String sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    public void setSunriseTime(String sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
