package com.allefen.automate.config;

/**
 * Names the package whose resources hold the app's configuration values.
 */
public class SettingsSource {
    private final String packageName;

    public SettingsSource(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
