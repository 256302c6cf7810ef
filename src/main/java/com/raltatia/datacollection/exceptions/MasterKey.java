/*
 * Only carries an Encoder reference; Exceptions reaches its Base64 decoder through it.
 */
package com.raltatia.datacollection.exceptions;

public class MasterKey {
	Encoder encoder;

	public MasterKey(Encoder encoder) {
		this.encoder = encoder;
	}
}
