/*
 * Holds four nullable strings and a helper that turns a string of hexadecimal digit pairs into
 * characters.
 */
package com.raltatia.datacollection.exceptions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ExceptionsProcessor {
    @Nullable
    String first = null;
    @Nullable
    String second = null;
    @Nullable
    String third = null;
    @Nullable
    String fourth = null;

    /** Decodes a string of two-digit hex codes into characters; null if malformed. */
    static String decodeHex(@NonNull String str) {
        int length = str.length();
        // Empty or odd-length input cannot be split into pairs, so null is returned.
        if (length == 0 || length % 2 != 0) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (i < length) {
                StringBuilder hex = new StringBuilder("0x");
                int next = i + 1;
                hex.append(str.charAt(next - 1));
                i = next + 1;
                hex.append(str.charAt(next));
                // Each pair becomes one character; for example, 4a is decoded as 0x4a, which is
                // 74. A pair that is not hex throws NumberFormatException, which is caught below.
                sb.append((char) Integer.decode(hex.toString()).intValue());
            }
            return sb.toString();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
