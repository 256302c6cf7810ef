/*
 * Converts between bytes and standard Base64 text without line breaks, so each encoded value stays
 * on a single line.
 */
package com.raltatia.datacollection.exceptions;

import android.util.Base64;

class Base64Encoder implements Encoder {

	@Override
	public final String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	@Override
	public final byte[] decode(String encoded) {
		return Base64.decode(encoded, Base64.NO_WRAP);
	}

}
