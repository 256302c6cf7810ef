package com.raltatia.datacollection.utils;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Closes the stream if there is one; a failure to close is dropped.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
