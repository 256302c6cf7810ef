/*
 * HTTP and signing helpers. getHttpStatusCode probes a URL with a HEAD request, and bytesToHex
 * formats bytes as hex text. hmacSha256 signs a request body with a hex-encoded key, and
 * addHmacHeaders puts that signature and a version tag on an OkHttp request builder. Failures come
 * back as marker values, -1 for a status and an empty string for a signature, rather than
 * exceptions.
 */
package com.raltatia.datacollection.utils;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

import okio.ByteString;

public class NetworkUtils {

    private static final char[] HEX_DIGITS =
            "0123456789ABCDEF".toCharArray();

    private NetworkUtils() {
    }

    /**
     * Returns -1 when the URL is rejected or when connecting, sending or reading fails in any way.
     * Otherwise it returns the server's status code.
     */
    public static int getHttpStatusCode(String url) {
        int result = -1;

        if (URLUtil.isValidUrl(url)) {
            HttpURLConnection connection = null;

            try {
                TrafficStatTagger.getInstance();
                connection = (HttpURLConnection) new URL(url).openConnection();

                // Connecting and reading are each limited to 1000 ms, so an unreachable server
                // gives -1 quickly.
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                connection.setRequestMethod("HEAD");

                result = connection.getResponseCode();
            } catch (IOException | RuntimeException ignored) {
            } finally {
                TrafficStatTagger.getInstance();
                // The connection is released on every path. It is still null if the URL could not
                // be parsed or opened.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        return result;
    }

    /**
     * The bytes as upper-case hex digits, two per byte, with the separator between bytes.
     */
    public static String bytesToHex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // The & 0xf mask drops the sign bits that >> copies in from a negative byte. Example:
            // bytes 0x0A and 0xFF with ":" give "0A:FF".
            sb.append(HEX_DIGITS[(bytes[i] >> 4) & 0xf]).append(HEX_DIGITS[bytes[i] & 0xf]);
        }
        return sb.toString();
    }

    /**
     * The key is hex text decoded to raw bytes; input that is not valid hex makes decodeHex throw,
     * and that exception is not caught here. The signature's hex form comes from Utils.bytesToHex,
     * not from this class's bytesToHex.
     */
    public static String hmacSha256(byte[] message, String hmacKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");

            byte[] hmacKeyBytes = ByteString.decodeHex(hmacKey).toByteArray();
            SecretKeySpec secretKey = new SecretKeySpec(hmacKeyBytes, "HmacSHA256");
            mac.init(secretKey);

            char[] encoded = Utils.bytesToHex(mac.doFinal(message));
            return new String(encoded);
        } catch (NoSuchAlgorithmException | InvalidKeyException ignored) {
        }
        return "";
    }

    public static void addHmacHeaders(byte[] requestData, @NonNull Request.Builder builder, String hmacKey) {
        // The signature covers exactly requestData, so these bytes must be the request body for
        // the header to match. If signing failed, the header is still added with an empty value.
        builder.addHeader("X-hmac", NetworkUtils.hmacSha256(requestData, hmacKey));
        builder.addHeader("X-hmac-version", "2");
    }

    public static boolean isSuccessfulStatus(int responseCode) {
        // Codes 200 through 298 count as success. Example: 204 gives true, while 299 and 302 give
        // false.
        return responseCode >= HttpURLConnection.HTTP_OK &&
                responseCode < 299;
    }
}
