package com.allefen.automate.util;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets.
 */
public class PropertiesLoader {

    /**
     * An asset that is missing or unreadable gives an empty set.
     */
    public Properties load(String assetName) {
        Properties properties = new Properties();
        InputStream inputStream = null;

        try {
            inputStream = AutoMateApplication.getAppContext().getAssets().open(assetName);
            properties.load(inputStream);
        } catch (IOException e) {
            AppUtils.logException(e, "Unable to load " + assetName);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // already read
                }
            }
        }

        return properties;
    }
}
