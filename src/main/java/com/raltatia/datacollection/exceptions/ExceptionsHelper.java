/*
 * Converts RaltaTiaSdkSecrets to and from one string of six Base64 parts joined by '&': a random
 * AES key, then the encrypted id, secret, hmac, code and sentry URL. Both directions catch every
 * exception and return null, so callers must check for null.
 */
package com.raltatia.datacollection.exceptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaSdkSecrets;

import java.nio.charset.Charset;

@SuppressWarnings("CharsetObjectCanBeUsed")
public class ExceptionsHelper {

	private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	private ExceptionsHelper() {
		//empty
	}

	/**
	 * Expects exactly the layout serializeSecrets writes; '&' is not in the Base64 alphabet, so it
	 * appears only as the separator. Fewer than six parts, bad Base64 or a wrong key all reach the
	 * catch and return null.
	 */
	static RaltaTiaSdkSecrets parseSecrets(String clientKey) {
		try {
			Encoder encoder = new Base64Encoder();
			Cryptor cryptor = new Cryptor(encoder);

			String[] split = clientKey.split("&");
			// The first part is the raw key used by every Cryptor.decrypt call below.
			byte[] aesKey = encoder.decode(split[0]);

			byte[] clientIdBytes = encoder.decode(split[1]);
			byte[] clientSecretBytes = encoder.decode(split[2]);
			byte[] hmacBytes = encoder.decode(split[3]);
			byte[] clientCodeBytes = encoder.decode(split[4]);
			byte[] sentryUrlBytes = encoder.decode(split[5]);

			clientIdBytes = Cryptor.decrypt(aesKey, clientIdBytes);
			clientSecretBytes = Cryptor.decrypt(aesKey, clientSecretBytes);
			hmacBytes = Cryptor.decrypt(aesKey, hmacBytes);
			clientCodeBytes = Cryptor.decrypt(aesKey, clientCodeBytes);
			sentryUrlBytes = Cryptor.decrypt(aesKey, sentryUrlBytes);

			// The parts are stored as id, secret, hmac, but the constructor takes hmac first, so
			// the arguments are reordered here.
			RaltaTiaSdkSecrets r = new RaltaTiaSdkSecrets(new String(hmacBytes), new String(clientIdBytes), new String(clientSecretBytes), new String(clientCodeBytes));
			r.sentryUrl = new String(sentryUrlBytes);
			return r;

		} catch (Exception unhandledProbablyCorrupt) {
			return null;
		}
	}

	//SentryUrl is not necessarily set
	@Nullable
	@VisibleForTesting
	public static String serializeSecrets(@NonNull RaltaTiaSdkSecrets raltaTiaSdkSecrets) {

		// A fresh key per call means the same secrets serialize differently each time, and each
		// field also gets its own random prefix block inside Cryptor.encrypt.
		try {
			Encoder encoder = new Base64Encoder();
			Cryptor cryptor = new Cryptor(encoder);

			byte[] aesKey = Cryptor.generateAesKey();

			// Any null field, sentryUrl included, throws a NullPointerException here, which the
			// catch turns into a null result.
			byte[] clientIdBytes = Cryptor.encrypt(aesKey, raltaTiaSdkSecrets.clientId.getBytes(UTF8_CHARSET));
			byte[] clientSecretBytes = Cryptor.encrypt(aesKey, raltaTiaSdkSecrets.clientSecret.getBytes(UTF8_CHARSET));
			byte[] hmacBytes = Cryptor.encrypt(aesKey, raltaTiaSdkSecrets.clientHmac.getBytes(UTF8_CHARSET));
			byte[] clientCodeBytes = Cryptor.encrypt(aesKey, raltaTiaSdkSecrets.clientCode.getBytes(UTF8_CHARSET));
			byte[] sentryUrlBytes = Cryptor.encrypt(aesKey, raltaTiaSdkSecrets.sentryUrl.getBytes(UTF8_CHARSET));

		  /*
			 Prepare string as follows:

			 #Base64([aes-key]) &
			 #Base64(aes encrypt with [aes-key]([clientId]))&
			 #Base64(aes encrypt with [aes-key]([clientSecret]))&

			 #Base64(aes encrypt with [aes-key]([clientHmac]))&
			 #Base64(aes encrypt with [aes-key]([clientCode]))&
			 #Base64(aes encrypt with [aes-key]([sentryUrl]))
		  */
			String serialized = encoder.encode(aesKey) + "&" +
					encoder.encode(clientIdBytes) + "&" +
					encoder.encode(clientSecretBytes) + "&" +
					encoder.encode(hmacBytes) + "&" +
					encoder.encode(clientCodeBytes) + "&" +
					encoder.encode(sentryUrlBytes);

			return serialized;
		} catch (Exception unhandledProbablyCriticalBug) {
			return null;
		}
	}


}
