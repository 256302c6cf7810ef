package com.allefen.automate.lib.YWeatherGetter4a;

/**
 * Listen to Yahoo weather info
 */
public interface YahooWeatherInfoListener {

	/**
	 * Trigger when the library has collected all sufficient weather information
	 * and is ready to return them through this call.
	 * 
	 * @param weatherInfo
	 *            the collected weather information.
	 */
	void gotWeatherInfo(WeatherInfo weatherInfo);

}
