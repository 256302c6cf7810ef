/*
 * Starts the SDK on a background worker. start packs an integer method code into an intent.
 * onHandleIntent reads the code back, downloads the remote configuration, and then launches the
 * routine service that fits the platform's scheduler with an ACTION_INIT_SDK request carrying that
 * code.
 */
package com.raltatia.datacollection;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.RemoteConfigDownloader;
import com.raltatia.datacollection.routines.RoutineServiceParams;
import com.raltatia.datacollection.utils.Utils;

public class SdkStarterIntentService extends IntentService {

    public SdkStarterIntentService() {
        super("SdkStarter");
    }

    /**
     * The start is fire-and-forget: if the platform refuses it, the request is dropped and nothing
     * retries it.
     */
    public static void start(Context context, int i) {
        Intent intent = new Intent(context, SdkStarterIntentService.class);
        intent.putExtra("sdk_method_extras", i);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Starting a service may be refused while the app is in the background
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setSdkContext(this);
        Utils.initCrashCatcher();
        getApplicationContext();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent or a missing extra both give -1 as the method code.
        int intExtra = intent != null ? intent.getIntExtra("sdk_method_extras", -1) : -1;
        // This runs on the IntentService worker thread, so the download result is awaited here and
        // the routine service starts only after it returns.
        int result = RemoteConfigDownloader.getInstance().download(getApplicationContext(), ConfigManager.getInstance()).value;
        RoutineSdkService routineSdkService = Utils.canUseNewScheduler() ? new PostOreoSdkService() : new PreOreoRoutineService();
        RoutineServiceParams.Builder builder = new RoutineServiceParams.Builder("ACTION_INIT_SDK");
        builder.sdkMethod = intExtra;
        RoutineServiceParams params = builder.build();
        routineSdkService.start(getApplicationContext(), params);
    }
}
