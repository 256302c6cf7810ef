/*
 * Gives read-only access to client credentials, each possibly null until loaded, plus whatever
 * Resettable requires.
 */
package com.raltatia.datacollection.exceptions;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.configurations.Resettable;

public interface ExceptionsInterface extends Resettable {

	@Nullable
	String getClientId();

	@Nullable
	String getClientSecret();

	@Nullable
	String getHmac();
}
