/*
 * Reads the bundled default configuration from the raw resource default_config, through the SDK's
 * application context, and returns it as text.
 */
package com.raltatia.datacollection.configurations;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.R;
import com.raltatia.datacollection.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

class ConfigFileReaderAar implements ConfigFileReader {
    private int configResId = R.raw.default_config;

    @Override
    @Nullable
    public final String readConfig() {
        // Until the SDK stores its application context there is nothing to read from, so null is
        // returned.
        if (RaltaTiaNdcSdk.appContext == null) {
            return null;
        }
        InputStream openRawResource = RaltaTiaNdcSdk.appContext.getResources().openRawResource(this.configResId);
        if (openRawResource == null) {
            return null;
        }
        try {
            return StringUtils.readStream(openRawResource);
        } catch (IOException e) {
            return null;
        }
    }
}
