/*
 * XORs the first array with the second repeated cyclically, e.g. with lengths 4 and 2, index 2
 * pairs with index 0; empty input or a longer second array returns an empty array.
 */
package com.raltatia.datacollection.exceptions;

import androidx.annotation.VisibleForTesting;

public class StringXor {
	@VisibleForTesting
	public static byte[] xor(byte[] str1, byte[] str2) {

		if (str1.length == 0 || str2.length == 0) {
			return new byte[0];
		}

		if (str2.length > str1.length) {
			return new byte[0];
		}
		byte[] result0 = new byte[str1.length];

		for (int i = 0; i < str1.length; i++) {
			result0[i] = (byte) (str1[i] ^ str2[i % str2.length]);
		}

		return result0;
	}
}
