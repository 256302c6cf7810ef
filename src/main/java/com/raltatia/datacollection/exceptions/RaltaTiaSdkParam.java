package com.raltatia.datacollection.exceptions;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;

public class RaltaTiaSdkParam {
	private String apiKey;

	/**
	 * RaltaTiaSdkParam constructor
	 *
	 * @param apiKey is API KEY given by CLIENT
	 */
	@Expose
	public RaltaTiaSdkParam(@NonNull String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Api Key getter
	 *
	 * @return is API KEY given by CLIENT
	 */
	@Expose
	String getApiKey() {
		return apiKey;
	}

}
