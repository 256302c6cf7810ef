/*
 * Public entry point of the SDK. initialiseSdk stores the context, saves the secrets derived from
 * the SDK parameters, checks that a client key resulted, and schedules a remote-config retry on a
 * serial background task. Start and stop reuse that scheduling with a mode value, choosing
 * RemoteConfigRetryJobService on API 26 and above and RemoteConfigRetryBackgroundService below.
 * The class also serves a lazily built shared OkHttp client, a cached auto-export flag, version
 * strings, and a client identifier read from the SDK's content provider. Start and stop throw
 * SdkNotInitialisedException until a client key is stored.
 */
package com.raltatia.datacollection;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.configurations.RemoteConfigRetryBackgroundService;
import com.raltatia.datacollection.configurations.RemoteConfigRetryJobService;
import com.raltatia.datacollection.exceptions.ApiKeyErrorException;
import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.exceptions.RaltaTiaSdkParam;
import com.raltatia.datacollection.exceptions.SdkNotInitialisedException;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RaltaTiaNdcSdk {
    /**
     * Set by initialiseSdk, where an Activity is first replaced by its application context. It
     * stays null until then, and readers such as the downloaded-config reader return nothing while
     * it is null.
     */
    @Nullable
    public static Context appContext;
    /**
     * Built on the first getHttpClient call and shared afterwards.
     */
    private static OkHttpClient httpClient;
    /**
     * Boxed so that null can mean "not yet read". Once read it is not refreshed, so later changes
     * to the "autoExport" preference go unseen in this process.
     */
    private static Boolean autoExportEnabled;

    /**
     * Moves remote-config scheduling off the calling thread. The task's params are ignored.
     */
    private static class SdkInitializerTask extends AsyncTask {
        private boolean retry;

        SdkInitializerTask(boolean retry) {
            this.retry = retry;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // retry true passes mode 2 and false passes -1 to the same scheduling that
            // startDataCollection uses.
            scheduleRemoteConfigRetry(RaltaTiaNdcSdk.appContext, this.retry ? 2 : -1);
            return null;
        }
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            // Sets 20-second connect and read timeouts and turns off automatic retry on connection
            // failure. The build-time decorator then receives this client and returns the one that
            // is kept.
            httpClient = httpClient.newBuilder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();
            httpClient = BuildConfig.HTTP_CLIENT_DECORATOR.decorate(httpClient);
        }
        return httpClient;
    }

    public static void startDataCollectionForInstallation(Context context) throws SdkNotInitialisedException {
        // Uses the run speed stored on the Installation as the mode, so a restart keeps the
        // installation's setting.
        startDataCollection(context, Installation.getInstance().getRunSpeed());
    }

    private static void scheduleRemoteConfigRetry(Context context, int mode) {
        // Nothing is scheduled on devices that Utils flags as problematic, whatever the mode.
        if (Utils.isProblematicDevice()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            RemoteConfigRetryJobService.scheduleRemoteConfigJob(context, mode);
        } else {
            RemoteConfigRetryBackgroundService.scheduleNdcService(context, mode);
        }
    }

    private static void checkInitialised(String str) throws SdkNotInitialisedException {
        // The SDK counts as initialised only once a non-empty client key is in preferences; a null
        // key fails this check as well.
        if (TextUtils.isEmpty(PreferenceManager.getClientKey())) {
            throw new SdkNotInitialisedException(str);
        }
    }

    public static boolean isAutoExport() {
        if (autoExportEnabled == null) {
            // A missing preference reads as false.
            autoExportEnabled = Boolean.valueOf(PreferenceManager.getPreferences().getBoolean("autoExport", false));
        }
        return autoExportEnabled.booleanValue();
    }

    @Expose
    public static String getClientIdentifier(Context context) {
        // This value is returned unchanged when the context is null, when the provider has no row,
        // or when the query throws.
        String str = "";
        if (context == null) {
            return str;
        }
        Cursor cursor = null;
        try {
            // Queries the SDK's own content provider at the "device_id_time" path and reads that
            // column from the first row.
            cursor = context.getContentResolver().query(Uri.withAppendedPath(RaltatiaContentProvider.getContentUri(context), "device_id_time"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                str = cursor.getString(cursor.getColumnIndex("device_id_time"));
            }
            if (cursor == null) {
                return str;
            }
        } catch (Exception ignored) {
            // A failed query is swallowed; a cursor that was opened is still closed below.
            if (cursor == null) {
                return str;
            }
        } catch (Throwable th) {
            // Only non-Exception throwables reach this branch, because Exception is caught above;
            // they are rethrown after the cursor is closed.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // Reached only with a non-null cursor, since every null case has already returned.
        cursor.close();
        return str;
    }

    @Expose
    public static String getSdkClientCode() {
        return PreferenceManager.getClientCode();
    }

    @Expose
    public static String getSdkVersionCode() {
        return "71.0.0";
    }

    @Expose
    public static String getSdkVersionFull() {
        // For example, client code "ABC" gives "71.0.0(ABC)".
        return getSdkVersionCode() + "(" + getSdkClientCode() + ")";
    }

    @Expose
    public static boolean initialiseSdk(Context context, RaltaTiaSdkParam raltaTiaSdkParam, boolean retry) throws SdkNotInitialisedException, ApiKeyErrorException {
        if (context == null) {
            throw new SdkNotInitialisedException("Context is null. Use valid Application Context.");
        }
        if (context instanceof Activity) {
            // Keeping the application context in the static field means no Activity is held after
            // it is destroyed.
            context = context.getApplicationContext();
        }
        appContext = context;
        Utils.noOp();
        // appContext is already set here, so even this early return leaves the context available
        // to the rest of the SDK.
        if (Utils.isNdcBackgroundProcess(context)) {
            return true;
        }
        if (Utils.isProblematicDevice()) {
            return false;
        }
        Exceptions.saveSecrets(Exceptions.fetchSecrets(raltaTiaSdkParam));
        // Relies on saveSecrets, just above, having stored the client key.
        checkInitialised("Oh no! Something went wrong during initialization. Please check that keys passed are valid.");
        // The serial executor runs these tasks one at a time, so repeated initialisations schedule
        // in call order.
        new SdkInitializerTask(retry).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Bundle[0]);
        return false;
    }

    @Expose
    public static boolean isInRaltaTiaProcess(@NonNull Context context) {
        return Utils.isNdcBackgroundProcess(context);
    }

    @Expose
    public static void startDataCollection(@NonNull Context context) throws SdkNotInitialisedException {
        // Uses the default mode 2, the same value initialiseSdk passes when retry is true.
        startDataCollection(context, 2);
    }

    @Expose
    public static void startDataCollection(@NonNull Context context, int mode) throws SdkNotInitialisedException {
        checkInitialised("RaltaTia SDK not initialised correctly. Did you forget to call initialiseSdk() before this call?!");
        // Scheduling is still skipped on problematic devices even after the initialisation check
        // passes.
        scheduleRemoteConfigRetry(context, mode);
    }

    @Expose
    public static void stopDataCollection(@NonNull Context context) throws SdkNotInitialisedException {
        // Stopping goes through the start path with mode 0, so it also requires initialisation and
        // is also skipped on problematic devices.
        startDataCollection(context, 0);
    }
}
