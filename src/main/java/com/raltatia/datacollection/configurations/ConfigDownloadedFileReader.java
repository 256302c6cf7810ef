/*
 * Reads "default_config.json" from the app-private files of the SDK context and returns its text.
 * It returns null when there is no context, when the file cannot be opened or read, or when the
 * text is too short.
 */
package com.raltatia.datacollection.configurations;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.utils.FileUtils;
import com.raltatia.datacollection.utils.StringUtils;

import java.io.FileInputStream;

class ConfigDownloadedFileReader {

    /**
     * Reads downloaded config if any, and return its string. Otherwise, returns null.
     */
    @Nullable
    public static String readDownloadedConfig() {
        if (RaltaTiaNdcSdk.appContext == null) {
            return null;
        }

        FileInputStream is = null;
        try {
            is = RaltaTiaNdcSdk.appContext.openFileInput("default_config.json");
            String content = StringUtils.readStream(is);

            // Text of 10 characters or fewer counts as absent, so ConfigManager falls back to the
            // bundled config. For example, "{}" is rejected.
            if (content.length() > 10) {
                return content;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            // Runs on every path, including the early return of content.
            FileUtils.closeQuietly(is);
        }

        return null;
    }
}
