/*
 * Holds the client id, secret, hmac and code in one process-wide instance, refreshed from
 * preferences on each getInstance call. fetchSecrets turns an API key into those values by
 * rebuilding a master key, decrypting the key with Cryptor and reading a JSON object. saveSecrets
 * encrypts them under a fresh AES key through ExceptionsHelper and writes the result to
 * preferences. getInstance reads that stored string back with ExceptionsHelper.parseSecrets, so it
 * returns what saveSecrets last stored.
 */
package com.raltatia.datacollection.exceptions;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaSdkSecrets;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>This class holds the client shared secrets : client_id , client_secret and client_hmac,
 * as read back from the preferences.</p>
 * <p>{@link #fetchSecrets(RaltaTiaSdkParam)} decrypts them from the API key given in
 * {@link RaltaTiaSdkParam}, {@link #saveSecrets(RaltaTiaSdkSecrets)} stores them.</p>
 */
public class Exceptions implements ExceptionsInterface {

	@Nullable
	private String clientId;
	@Nullable
	private String clientSecret;
	@Nullable
	private String hmac;
	@Nullable
	private String clientCode;
	/**
	 * Public and filled from the stored secrets in getInstance, while the other fields are read
	 * only through getters.
	 */
	@Nullable
	public String sentryUrl;

	//  ---------------------------------------------------------------------------------------------
	//  STATICS
	//  ---------------------------------------------------------------------------------------------

	/**
	 * internally used:<br>
	 * Decrypts the client secrets contained in the API key.
	 *
	 * @param raltaTiaSdkParam RaltaTiaSdkParam
	 * @return RaltaTiaSdkSecrets read from the API key
	 * @throws ApiKeyErrorException if decryption failed
	 */
	@VisibleForTesting
	public static RaltaTiaSdkSecrets fetchSecrets(@NonNull RaltaTiaSdkParam raltaTiaSdkParam)
		throws ApiKeyErrorException {

		// Empty strings are the defaults that remain when the decrypted JSON lacks a field;
		// sentryUrl defaults to null instead.
		@Nullable
		String clientId = "";
		@Nullable
		String clientSecret = "";
		@Nullable
		String hmac = "";

		@Nullable String clientCode = "";
		@Nullable String sentryUrl = null;

		String apiKey = raltaTiaSdkParam.getApiKey();

		String clientDataString;
		try {
			// the master key is stored with its bytes interleaved with an XOR mask
			Cryptor cryptor = new Cryptor(new Base64Encoder());
			MasterKey masterKey = new MasterKey(cryptor.encoder);
			byte[] decode = masterKey.encoder.decode("j70UBiwX+EEvEvvLOHGsa7ACvCXhSVLX44k+R7flsTVAjW6yN7TsShhH464mFcVRmM22jkYy8Wpp+f9muL08Op==");
			// The decoded bytes alternate between two halves: indexes 0, 2, 4 go to arrayPart1 and
			// 1, 3, 5 go to arrayPart2, e.g. [a0,b0,a1,b1] gives [a0,a1] and [b0,b1]; an odd
			// trailing byte is dropped.
			int length = decode.length / 2;
			byte[] arrayPart1 = new byte[length];
			byte[] arrayPart2 = new byte[length];
			int arrayCount = 0;
			for (int i = 0; i < length; i++) {
				arrayPart1[i] = decode[arrayCount++];
				arrayPart2[i] = decode[arrayCount++];
			}
			// Both parts have equal length, so StringXor pairs them byte by byte; the result is
			// then read as Base64 text and decoded again into the AES key for Cryptor.decrypt.
			byte[] xor = StringXor.xor(arrayPart1, arrayPart2);
			byte[] encoded = cryptor.encoder.decode(apiKey);
			// The API key must be Base64 of data shaped like Cryptor.encrypt output: a leading
			// 16-byte block used as IV, then the encrypted JSON.
			byte[] decoded = Cryptor.decrypt(cryptor.encoder.decode(new String(xor)), encoded);
			//will throw error if unsuccessful.
			clientDataString = new String(decoded);

		} catch (NoSuchPaddingException
				| InvalidAlgorithmParameterException
				| NoSuchAlgorithmException
				| IllegalBlockSizeException
				| BadPaddingException
				| InvalidKeyException e) {
			// Every listed cryptographic failure, including bad padding from a wrong key, becomes
			// the same ApiKeyErrorException.
			throw new ApiKeyErrorException("There was a problem with API KEY. Please make "
					+ "sure you've used the correct one, or contact SDK developer.");
		}

		//values are read in order; once one is missing, it and all following ones keep their defaults
		try {
			JSONObject raltaTia = new JSONObject(clientDataString).getJSONObject("client");
			hmac = raltaTia.getString("hmac");
			clientId = raltaTia.getString("id");
			clientSecret = raltaTia.getString("secret");
			clientCode = raltaTia.getString("code");
			sentryUrl = raltaTia.getString("sentryUrl");
		} catch (JSONException ignore) {
			//defaults stay
		}

		// The hmac comes first, then id, secret and code, matching the way ExceptionsHelper calls
		// the same constructor.
		RaltaTiaSdkSecrets result = new RaltaTiaSdkSecrets(hmac, clientId, clientSecret, clientCode);
		result.sentryUrl = sentryUrl;
		return result;
	}

	/**
	 * INSTANCE is created on the first getInstance call, and class initialization guarantees that
	 * creation happens once.
	 */
	private static final class InstanceHolder {
		private static final Exceptions INSTANCE = new Exceptions();
	}

	@NonNull
	public static Exceptions getInstance() {

		Exceptions exceptions = InstanceHolder.INSTANCE;
		// Reloading on every call lets secrets saved after the first call reach the shared
		// instance; because all callers share one object, earlier holders see the new fields too.
		String secrets = PreferenceManager.getClientKey();

		if (!TextUtils.isEmpty(secrets)) {
			@Nullable
			RaltaTiaSdkSecrets parsed = ExceptionsHelper.parseSecrets(secrets);

			// A corrupt or short stored string yields null here, and the fields keep whatever they
			// held before, which is null on a fresh instance.
			if (parsed != null) {
				exceptions.clientId = parsed.clientId;
				exceptions.clientSecret = parsed.clientSecret;
				exceptions.hmac = parsed.clientHmac;
				exceptions.clientCode = parsed.clientCode;
				exceptions.sentryUrl = parsed.sentryUrl;
			} else {
				Object[] logArgs = {"Exception: invalid client id found"};
			}
		}
		return exceptions;
	}

	@VisibleForTesting
	public static void saveSecrets(@NonNull RaltaTiaSdkSecrets raltaTiaSdkSecrets) {

		String serializedString = ExceptionsHelper.serializeSecrets(raltaTiaSdkSecrets);
		// There are three separate edits, each committed synchronously; serializeSecrets returns
		// null when any field is null, and putting a null string in SharedPreferences removes the
		// key, which getInstance then treats as no stored secrets.
		PreferenceManager.getPreferences().edit().putString("key_client_key", serializedString).commit();
		String sentryUrl = raltaTiaSdkSecrets.sentryUrl;
		PreferenceManager.getPreferences().edit().putString("key_sentry_url", sentryUrl).commit();
		String clientCode = raltaTiaSdkSecrets.clientCode;
		PreferenceManager.getPreferences().edit().putString("client_code", clientCode).commit();
	}

	//  ---------------------------------------------------------------------------------------------
	//  BUILD
	//  ---------------------------------------------------------------------------------------------

	private Exceptions() {}

	//  ---------------------------------------------------------------------------------------------
	//  ACTIONS
	//  ---------------------------------------------------------------------------------------------

	@Override
	@Nullable
	public final String getClientId() {
		// Null until getInstance has parsed a stored client key.
		return clientId;
	}

	@Override
	@Nullable
	public final String getClientSecret() {
		return clientSecret;
	}

	@Override
	@Nullable
	public final String getHmac() {
		return hmac;
	}

}
