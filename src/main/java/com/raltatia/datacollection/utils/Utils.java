package com.raltatia.datacollection.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.raltatia.datacollection.CrashCatcher;
import com.raltatia.datacollection.CrashReporter;
import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.measurements.invariable.Installation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * This class is a collection of assorted methods that are cannot be classified under one single
 * purpose.
 */
public class Utils {

    /** Add the devices that always causes problems.
     * @see #isProblematicDevice()
     */
    private static List<String> blacklistedModels = new ArrayList<>();
    static {
        // Compared against the upper-cased Build.MODEL, so entries must be upper case. They only
        // count on release 7.1.1.
        blacklistedModels.add("Z982");
        blacklistedModels.add("N9560");
        blacklistedModels.add("N9137");
        blacklistedModels.add("ZTE BLADE A330");
    }

    /** @see #isProblematicDevice() */
    private static final String PROBLEMATIC_OS_VERSION = "7.1.1";

    /**
     * Method that randomly picks an index according to the given weights.
     *
     * <p>{@code percentages[0] + percentages[1] + ... + percentages[size()-1]} equals to 100
     *
     * <p>For example: if we pass <code>new int[]{30, 25, 20, 15, 10}</code> we have
     * a 30% of probability to have 0, 25% to have 1, and so on. It hits only one element,
     * so it's like "rolling a dice".
     *
     * @param percentageArray an array of integers that describes the weights for each possible
     *                         result.
     * @return the picked index, or -1 if no index was hit.
     */
    public static int pickWeightedIndex(@NonNull final int [] percentageArray) {

        // randomInt is in 1..100. Index i owns the range (sum, sum + weight]. With {30, 25, 20,
        // 15, 10}, 1..30 gives 0 and 31..55 gives 1. If the weights total less than 100 the rest
        // returns -1. A weight of 0 is never picked.
        final int randomInt = (new Random().nextInt(100)) + 1;

        int sum = 0;

        for (int i = 0; i < percentageArray.length; i++) {
            if (randomInt > sum && randomInt <= sum + percentageArray[i]) {
                return i;
            }

            sum += percentageArray[i];
        }

        return -1;
    }

    /**
     * Wrapper method to calculate the difference between 2 distinct traffic stats..
     *
     * <p>This method is used to extract relevant information between 2 samples of traffic stats.
     *
     * @param start initial traffic stats sample, should be older than params.second.
     * @param end end traffic stats sample.
     * @return A {@link TrafficStats} object containing the difference between samples.
     */
    public static TrafficStats diffTrafficStats(@NonNull final TrafficStats start,
                                                @NonNull final TrafficStats end) {
        // Plain subtraction. If the counters went down between samples, the result is negative.
        long download = end.downloadBytes - start.downloadBytes;
        long upload = end.uploadBytes - start.uploadBytes;
        return new TrafficStats(download, upload);
    }

    /**
     * Formats the provided {@link TrafficStats} object.
     *
     * <p>Method that receives a {@link TrafficStats} object and returns a formatted {@link String}
     * for logging purposes.
     *
     * @param trafficStats that will be formatted.
     * @return {@link String} formatted traffic stats, something similar to:
     * [DOWNLOAD] x.xx MB - [UPLOAD] x.xx MB.
     */
    static String formatTrafficStats(TrafficStats trafficStats) {

        // Locale.US keeps a dot as the decimal separator on every device. 1 MB is 1048576 bytes,
        // so 1572864 bytes prints as 1.50 MB.
        return String.format(Locale.US, "[DOWNLOAD] %.02f MB - [UPLOAD] %.02f MB",
                trafficStats.downloadBytes / (1024.0 * 1024.0),
                trafficStats.uploadBytes / (1024.0 * 1024.0));
    }

    /**
     * Computes the HMAC_SHA256 of an input with a secret.
     *
     * @param input the input for the hashing.
     * @param secret the secret for the hashing.
     * @return the Base64 encoded HMAC_SHA256 as a string, or an empty string on failure.
     */
    @NonNull
    public static String hmacSha256(@NonNull final String input,
                                    @NonNull final String secret) {
        try {
            final Mac hmacSha256 = Mac.getInstance("HmacSHA256");
            // Key and input bytes use the platform default charset, so both sides of a comparison
            // must agree on it.
            final byte[] secretKey = secret.getBytes();
            hmacSha256.init(new SecretKeySpec(secretKey, "HmacSHA256"));

            final String str = new String(
                    Base64.encode(hmacSha256.doFinal(input.getBytes()), Base64.DEFAULT));
            // Base64.DEFAULT ends the output with a newline, and trim() removes it. A 32-byte
            // SHA-256 MAC encodes to 44 characters, short enough to stay on one line.
            return str.trim();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // An empty string signals failure, and callers must treat it as no MAC.
            return "";
        }
    }

    public static JSONArray toJson(TrafficStatsTimed tst) {
        // Position matters: index 0 is download, 1 is upload, 2 is timestamp.
        return new JSONArray()
                .put(tst.stats.downloadBytes)
                .put(tst.stats.uploadBytes)
                .put(tst.timestamp);
    }

    /**
     * converts an array of bytes to a string of hex digits for logging purposes.
     *
     * @param bytes the array of bytes to convert to hex.
     * @return hexadecimal representation of the char array.
     */
    @NonNull
    static char[] bytesToHex(@NonNull final byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        // Two hex characters per byte. An empty input gives an empty array.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask turns the signed byte into 0..255. Without it, v >>> 4 on a negative byte
            // would index past the table. 0xAF becomes 'A', 'F'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return hexChars;
    }

    /**
     * Takes a url encoded string and decodes it multiple times to ensure that strings that have
     * been encoded multiple times will successfully be decoded.
     *
     * @return the input string url decoded three times.
     */
    public static String urlDecodeRepeatedly(@NonNull final String encoded,
                                             @NonNull final String enc) {
        String str = encoded;
        // Exactly three passes. Each pass also turns '+' into a space, so "%252B" becomes "%2B",
        // then "+", then " ". Deeper encoding keeps its remaining escapes.
        final int ENCODING_LEVELS = 3;
        for (int i = 0; i < ENCODING_LEVELS; i++) {
            str = decodeUrlOnce(str, enc);
        }
        return str;
    }

    /**
     * Returns the input string decoded only once.
     *
     * @param str The string to decode.
     * @param enc The encoding type used to decode this string.
     * @return The input string decoded only once.
     */
    private static String decodeUrlOnce(@NonNull final String str, @NonNull final String enc) {

        try {
            return URLDecoder.decode(str, enc);
        } catch (UnsupportedEncodingException ignored) {
            // An unknown encoding name leaves the string unchanged, so every pass returns the
            // input as is.
            return str;
        }

    }

    /** Lets the current thread sleep for the specified number of milliseconds.
     * <p>{@code InterruptedException} is automatically handled in the sense that it resets
     * the interrupt flag of the current thread.
     *
     * @param milliseconds quantity of milliseconds for the current thread to sleep.
     */
    public static void sleepQuietly(final long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by sleep() so callers can still see it. The
            // sleep ends early in that case.
            Thread.currentThread().interrupt();
        }
    }

    /** Sets the context of the NDC SDK from the application context of the given Service.
     *
     * @param service from where the context will be obtained.
     */
    public static void setContextFromService(final Service service) {
        // Stores the application context rather than the service, so the static field does not
        // hold the service.
        RaltaTiaNdcSdk.appContext = service.getApplicationContext();
    }

    /**
     * Verifies if the new NDC scheduler should be used.
     *
     * <p>Returns true if the configuration enables it AND the current device
     * has API 26 (Oreo) or higher.
     *
     * @return {@code true} only if the conditions to use the optimised scheduler are given.
     */
    public static boolean canUseNewScheduler() {
        // The API check runs first, so the config is not consulted below Oreo.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                ConfigManager.getInstance().config.isJobSchedulerEnabled();
    }

    /**
     * Detects if the app is an NDC background worker process.
     *
     * @param context of the app.
     * @return true if the current app is an NDC background worker.
     */
    public static boolean isNdcBackgroundProcess(@NonNull final Context context) {
        final int myPid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            runningAppProcessInfos = new ArrayList<>();
        } else {
            runningAppProcessInfos = manager.getRunningAppProcesses();

            if (runningAppProcessInfos == null) {
                runningAppProcessInfos = new ArrayList<>();
            }
        }

        // Only this process's own entry decides the result. The loop stops at it whether or not it
        // matches. A missing ActivityManager or process list gives false.
        for (ActivityManager.RunningAppProcessInfo aProcess : runningAppProcessInfos) {
            if (aProcess.pid == myPid) {
                // Check the process name of the current process
                if (aProcess.processName != null
                        && aProcess.processName.contains("ndc_background")) {
                    return true;
                }
                break;
            }
        }

        return false;
    }

    /**
     * Writes the given content to a private file of the app.
     *
     * @param context of the app.
     * @param filename name of the file to write.
     * @param file content to write.
     * @return {@code true} if the content was written or otherwise {@code false}
     */
    public static boolean writeFile(@NonNull final Context context,
                                    @NonNull final String filename,
                                    @NonNull final String file) {

        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(filename,
                    Context.MODE_PRIVATE);
            fos.write(file.getBytes());
        } catch (IOException | NullPointerException e) {
            return false;
        } finally {
            // Runs on both success and failure. fos is still null if openFileOutput threw.
            FileUtils.closeQuietly(fos);
        }

        return true;
    }

    /**
     * Determines if the provided url String is HTTPS.
     * @param url {@link String} url.
     * @return <tt>true</tt> if the protocol, correctly formatted, is HTTPS.
     */
    public static boolean isSecureUrl(@NonNull final String url) {
        return url.startsWith("https://");
    }

    /**
     * Returns whether the provided thread is null *or* flagged as interrupted.
     *
     * @param thread to inspect.
     * @return <tt>true</tt> if the Thread is either null or has been interrupted.
     */
    public static boolean isNullOrInterrupted(@Nullable final Thread thread) {
        // A null thread is treated the same as an interrupted one.
        return thread == null || thread.isInterrupted();
    }

    /**
     * Creates a file if it is non found on a given path.
     * @param path to be verified using {@link File#exists()}.
     */
    public static void createFileIfDoesNotExist(@NonNull final String path) {
        final File fileToCheck = new File(path);

        if (!fileToCheck.exists()) {

            try {
                // Failures are swallowed, for example a missing parent directory. The file may
                // still not exist afterwards.
                fileToCheck.createNewFile();
            } catch (IOException ignored) {}

        }
    }

    /**
     * Gets the first install time of an app.
     *
     * @param context of the app.
     * @return an epoch timestamp if possible, 0 otherwise.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pkgInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException | NullPointerException unexpected) {
            // 0 stands for "unknown", not a real install time.
            return 0;
        }
    }

    /**
     * Gets the target SDK version for your app from the package manager.
     * @param context of the app.
     * @return the app's target SDK version or -1 if it was not possible to fetch it properly.
     */
    public static int getTargetSdkVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pkgInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException | NullPointerException unexpected) {
            return -1;
        }
    }

    /**
     * Initialise the CrashCatcher with the {@link CrashReporter}, to catch
     * crashes that occur during runtime for the app.
     */
    public static void initCrashCatcher() {
        String str = "[initialiseCrashCatcher] called in process: " +
                android.os.Process.myPid();
        // Makes repeated calls no-ops, so the reporter is installed only once.
        if (CrashCatcher.isInitialised()) {
            return;
        }

        // Called only for its side effect before the catcher is installed; the return value is not
        // used.
        Exceptions.getInstance();

        CrashCatcher.init(CrashReporter.getInstance());
    }


    /** Method that does nothing.
     *
     */
    public static void noOp() {
    }

    /**
     * Checks against an app-controlled list of blacklisted devices.
     * Returns {@code true} if the device is in the black-list (or otherwise is considered to
     * be problematic) and {@code false}
     * otherwise.
     * This method gives you the chance to make the NDC not perform operations in devices
     * that causes problems due to abnormal behaviour of the OS.
     *
     * @return {@code true} if the device is in the black-list (or otherwise is
     * considered to be problematic).
     */
    public static boolean isProblematicDevice() {
        // A null model becomes "", which matches neither a listed model nor the prefix.
        String str = Build.MODEL != null ? Build.MODEL.toUpperCase() : "";
        // Both conditions are required: the release must equal "7.1.1" exactly, and the model must
        // be listed or start with "TECNO".
        return Build.VERSION.RELEASE.equals(PROBLEMATIC_OS_VERSION) &&
                (blacklistedModels.contains(str) || str.startsWith("TECNO"));
    }

    /**
     * Checks whether it is possible to create a {@link com.google.android.exoplayer2.SimpleExoPlayer}
     * at runtime or not, based on whether the Exoplayer module is available. This check is
     * required in case the Exoplayer dependency is missing, avoiding the crash in that scenario.
     *
     * @param context app context required to create a player instance.
     * @return whether the measure is possible or not to perform.
     */
    public static boolean canCreateExoPlayer(@NonNull final Context context) {

        try {

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);

            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            // Building a player is the probe itself; the instance is released right away.
            SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            player.release();

        } catch (NoClassDefFoundError | Exception ignored) {
            return false;
        }

        return true;
    }

    /**
     * Gets the version code defined in the application's Manifest.
     * @param context of the app.
     * @return application version code or -1 if it was not possible to fetch it.
     */
    public static int getVersionCode(@NonNull final Context context) {
        try {

            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * Verifies whether the {@link Installation} data is a valid one or not.
     * @return <tt>true</tt> if the {@link Installation#getRunSpeed()} is either -1 or 0.
     */
    public static boolean isInstallationIdInvalid() {
        int speed = Installation.getInstance().getRunSpeed();
        // Only -1 and 0 count as invalid; any other value is accepted.
        return speed == -1 ||
                speed == 0;
    }

    /**
     * Sets the application context of the NDC SDK, taking the application context of the
     * given context unless it already is the Application.
     */
    public static void setSdkContext(Context context) {
        // An Application is already the application context. For any other context,
        // getApplicationContext() keeps an activity or service from being held by the static
        // field.
        RaltaTiaNdcSdk.appContext = context instanceof Application ?
                context : context.getApplicationContext();
    }
}
