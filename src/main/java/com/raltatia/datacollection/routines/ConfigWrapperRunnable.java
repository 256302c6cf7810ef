/*
 * Runs one remote config fetch and then hands control to a subclass through onConfigReady. run
 * builds a fresh ConfigRepositoryImpl, asks RemoteConfigDownloader to fetch into ConfigManager,
 * and, only after a reported download, re-checks which data collection service to use before
 * calling the hook.
 */
package com.raltatia.datacollection.routines;

import android.content.Context;

import com.raltatia.datacollection.DataCollectionServiceSwitcher;
import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.ConfigRepositoryImpl;
import com.raltatia.datacollection.configurations.ConfigResponse;
import com.raltatia.datacollection.configurations.NetworkConfigImpl;
import com.raltatia.datacollection.configurations.RemoteConfigDownloader;
import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.utils.Utils;

abstract class ConfigWrapperRunnable implements Runnable {

    private Context context;

    ConfigWrapperRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final ConfigRepositoryImpl configRepository = new ConfigRepositoryImpl(
                context,
                Exceptions.getInstance(),
                new NetworkConfigImpl(),
                Installation.getInstance());

        // Passes the SDK-wide application context rather than the constructor's context, which
        // only feeds the repository and the service switch.
        ConfigResponse response = RemoteConfigDownloader.getInstance().fetchConfig(RaltaTiaNdcSdk.appContext, configRepository, ConfigManager.getInstance());

        // A value of 1 is the only one treated as a completed download.
        boolean configDownloaded = response.value == 1;

        if (configDownloaded) {
            boolean shouldUseNewScheduler = Utils.canUseNewScheduler();
            DataCollectionServiceSwitcher.checkAndUpdateService(context.getApplicationContext(), shouldUseNewScheduler);
        }

        // Called whether or not the download succeeded, but skipped if anything above throws.
        onConfigReady();
    }

    abstract void onConfigReady();
}
