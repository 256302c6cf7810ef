package com.allefen.automate.lib.YWeatherGetter4a;

/**
 * Listen to Yahoo weather exception events.
 */
public interface YahooWeatherExceptionListener {

	/**
	 * Triggered when a exception is raised during connection to Yahoo API.
	 * 
	 * @param connFailedException
	 *            the exception raised
	 */
	void onFailConnection(Exception connFailedException);

	/**
	 * Triggered when a exception is raised when Yahoo API returned an error
	 * 
	 * @param findLocationException
	 *            the exception raised
	 */
	void onFailFindLocation(Exception findLocationException);

	/**
	 * Triggered when a parsing exception was raised while parsing Yahoo API
	 * returned data.
	 * 
	 * @param parsingException
	 *            the exception raised
	 */
	void onFailParsing(Exception parsingException);

}
