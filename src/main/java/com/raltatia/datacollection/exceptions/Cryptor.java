/*
 * Generates AES-256 keys and encrypts in CBC mode, with a random leading block in place of a
 * separately stored IV. decrypt reverses encrypt when it is given the same key bytes.
 */
package com.raltatia.datacollection.exceptions;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Cryptor {

	@SuppressWarnings("CharsetObjectCanBeUsed")
	private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

	/**
	 * The static methods never read this field; callers such as Exceptions use it only to reach
	 * its Base64 encoder.
	 */
	Encoder encoder;

	Cryptor(Encoder encoder) {
		this.encoder = encoder;
	}

	/**
	 * Returns 32 fresh random key bytes, the raw key form that encrypt and decrypt accept.
	 */
	static byte[] generateAesKey() throws NoSuchAlgorithmException {
		SecureRandom secureRandom = new SecureRandom();
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		keyGenerator.init(256, secureRandom);
		SecretKey secretKey = keyGenerator.generateKey();
		return secretKey.getEncoded();
	}

	/**
	 * Encrypts with a random block prepended to the input, so that {@link #decrypt(byte[], byte[])}
	 * can use the first ciphertext block as IV for the rest.
	 */
	static byte[] encrypt(byte[] keyBytes, byte[] input)
			throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {

		SecureRandom secureRandom = new SecureRandom();
		// Sixteen bytes is one AES block, so after CBC encryption the first ciphertext block
		// depends only on this random data and can serve as the IV in decrypt.
		byte[] iv = new byte[16];

		secureRandom.nextBytes(iv);

		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS7Padding");

		Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
		// No IV is passed, so the cipher picks its own random one and it is never kept, because
		// decrypt relies only on the first ciphertext block.
		c.init(Cipher.ENCRYPT_MODE, keySpec, secureRandom);
		byte[] toEncrypt = new byte[input.length + iv.length];
		System.arraycopy(iv, 0, toEncrypt, 0, iv.length);
		System.arraycopy(input, 0, toEncrypt, iv.length, input.length);

		// Padding grows the output to the next multiple of 16 above the combined length, e.g. a
		// 5-byte input becomes 21 bytes and encrypts to 32.
		return c.doFinal(toEncrypt);
	}

	static byte[] decrypt(byte[] keyBytes, byte[] input)
			throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
		// With the first ciphertext block as IV, decrypting the remaining blocks yields exactly
		// the original input without the random prefix; input shorter than 16 bytes makes
		// copyOfRange throw IllegalArgumentException.
		byte[] iv = Arrays.copyOfRange(input, 0, 16);
		byte[] ciphertext = Arrays.copyOfRange(input, 16, input.length);

		IvParameterSpec params = new IvParameterSpec(iv);
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
		c.init(Cipher.DECRYPT_MODE, keySpec, params);
		return c.doFinal(ciphertext);
	}

}
