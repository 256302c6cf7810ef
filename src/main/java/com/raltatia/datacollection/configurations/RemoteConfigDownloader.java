/*
 * Downloads the remote configuration at most once every 24 hours and stores it in
 * default_config.json in the app's files directory. On success it reloads the file into the
 * ConfigManager and restarts data collection. download wires a ConfigRepositoryImpl to the
 * process-wide singletons and passes it to fetchConfig. fetchConfig returns a ConfigResponse code:
 * 1 stored, 2 not modified, -1 request failed, -2 too soon, -3 no context, -4 write failed.
 */
package com.raltatia.datacollection.configurations;

import android.content.Context;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.routines.CollectionRoutineProcessor;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.Utils;

import java.io.IOException;

public class RemoteConfigDownloader {
    private RemoteConfigDownloader() {
    }

    public static RemoteConfigDownloader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final ConfigResponse download(Context context, ConfigManager configManager) {
        // A new NetworkConfigImpl is created here, so operator codes are read afresh on every
        // download.
        ConfigRepositoryImpl configRepositoryImpl = new ConfigRepositoryImpl(context.getApplicationContext(), Exceptions.getInstance(), new NetworkConfigImpl(), Installation.getInstance());
        return fetchConfig(context.getApplicationContext(), configRepositoryImpl, configManager);
    }

    /**
     * Synchronized so that two callers cannot both pass the daily check before either records its
     * download time.
     */
    public final synchronized ConfigResponse fetchConfig(Context context, @NonNull ConfigurationRepository fetcher, ConfigManager configManager) {
        if (context == null) {
            return new ConfigResponse(-3);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Download at most once a day
        if (PreferenceManager.getConfigDownloadTime() + 86400000L >= currentTimeMillis) {
            return new ConfigResponse(-2);
        }
        Utils.createFileIfDoesNotExist(context.getFilesDir().getAbsolutePath() + "/default_config.json");
        try {
            ResponseWrapper responseWrapper = fetcher.fetch();
            if (!responseWrapper.isSuccessful()) {
                // A 304 counts as a completed download: the time is recorded, but the stored file
                // and data collection are left as they are.
                if (responseWrapper.isNotModified()) {
                    PreferenceManager.setConfigDownloadTime(System.currentTimeMillis());
                    return new ConfigResponse(2);
                }
                return new ConfigResponse(-1);
            } else if (Utils.writeFile(context, "default_config.json", responseWrapper.readBody())) {
                configManager.loadDownloadedConfig();
                PreferenceManager.setConfigDownloadTime(System.currentTimeMillis());
                int runSpeed = Installation.getInstance().getRunSpeed();
                CollectionRoutineProcessor.getInstance().startDataCollection(runSpeed);
                return new ConfigResponse(1);
            } else {
                return new ConfigResponse(-4);
            }
        } catch (IllegalStateException | IOException e) {
            return new ConfigResponse(-1);
        }
    }

    private static class SingletonHolder {
        private static final RemoteConfigDownloader INSTANCE = new RemoteConfigDownloader();
    }
}
