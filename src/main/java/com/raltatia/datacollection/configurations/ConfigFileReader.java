/*
 * Source of the SDK's built-in configuration text, or null when unavailable.
 */
package com.raltatia.datacollection.configurations;

import androidx.annotation.Nullable;

interface ConfigFileReader {
    @Nullable
    String readConfig();
}
