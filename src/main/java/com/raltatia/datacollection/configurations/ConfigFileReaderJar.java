/*
 * Reads the default configuration JSON from the class path through this class's loader and returns
 * it as text. It returns null when the resource is missing or cannot be read.
 */
package com.raltatia.datacollection.configurations;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

class ConfigFileReaderJar implements ConfigFileReader {

    @Override
    @Nullable
    public final String readConfig() {
        return readDefaultConfig();
    }

    private String readDefaultConfig() {
        InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream("configuration/default_config.json");
        if (resourceAsStream == null) {
            return null;
        }
        try {
            return StringUtils.readStream(resourceAsStream);
        } catch (IOException e) {
            return null;
        }
    }
}
