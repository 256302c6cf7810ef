/*
 * Supplies per-install identity and environment values through getValue, keyed by the Invariant
 * enum, which also defines column names, value types and version numbers. The single instance
 * keeps most values after the first successful lookup. A persistent "<millis>_<8 random chars>" id
 * is stored in preferences, and its time prefix can be read back. isPrimaryCollector separately
 * uses installed packages and broadcast receivers to decide whether this app is the one that
 * collects.
 */
package com.raltatia.datacollection.measurements.invariable;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.NetworkTypeUtils;
import com.raltatia.datacollection.utils.NetworkUtils;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Time;
import java.util.List;
import java.util.Random;

public class Installation {

    private final Random random;
    private String typeAllocationCode;
    private String deviceId;
    private String networkId;
    private String simNetworkId;
    private String phoneType;
    private String deviceIdTime;
    // -1 means no speed set yet
    private int runSpeed;

    private String hashedDeviceId;
    private String fcmId;

    private Installation() {
        this.random = new Random();
        this.runSpeed = -1;
    }

    /**
     * Hashes the string's bytes with the first digest available among MD5, MD2, SHA-512 and
     * SHA-256, and returns lowercase hex. A null input gives null.
     */
    private static String md5(@Nullable String s) {

        if (s == null) {
            return null;
        }

        byte[] bytes = s.getBytes();

        try {

            MessageDigest messageDigest;

            if (isAlgorithmAvailable("MD5")) {
                messageDigest = MessageDigest.getInstance("MD5");
            } else if (isAlgorithmAvailable("MD2")) {
                messageDigest = MessageDigest.getInstance("MD2");
            } else if (isAlgorithmAvailable("SHA-512")) {
                messageDigest = MessageDigest.getInstance("SHA-512");
            } else if (isAlgorithmAvailable("SHA-256")) {
                messageDigest = MessageDigest.getInstance("SHA-256");
            } else {
                throw new NoSuchAlgorithmException();
            }

            assert messageDigest != null;

            messageDigest.update(bytes);

            byte[] digest = messageDigest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte d : digest) {
                // Bytes are written without zero padding, so a byte 0x0a becomes "a" rather than
                // "0a" and the result length can vary.
                hexString.append(Integer.toHexString(0xFF & d));
            }

            return hexString.toString();


        } catch (NoSuchAlgorithmException e) {
            // When none of the four algorithms is available, the raw input bytes are passed to
            // NetworkUtils.bytesToHex instead of being hashed.
            return NetworkUtils.bytesToHex(bytes, "");
        }
    }

    /**
     * Picks one app among those sharing this collector to do the collecting. Three known package
     * names rank first to third. Any other app wins only if its name is the smallest among the
     * unknown apps that answer the data-collector broadcast action. A null context returns false.
     */
    @RequiresApi(
            api = 4
    )
    public static boolean isPrimaryCollector(@Nullable Context context) {

        if (context == null) {
            return false;
        }

        String ourPackageName = context.getApplicationInfo().packageName;
        // The first-ranked package always collects, whatever else is installed.
        if (ourPackageName.equals("com.staircase3.raltatia")) {
            return true;
        }

        PackageManager packageManager = context.getPackageManager();
        boolean installedNotMeteor = isPackageInstalled("com.raltatia.wifi",
                packageManager);
        boolean installedDr = isPackageInstalled("com.staircase3.raltatia",
                packageManager);
        boolean installedMeteor = isPackageInstalled("meteor.test.and.grade.internet.connection.speed",
                packageManager);
        String smallestRegisteredPackageName = null;
        // Apps register for the collector action to announce themselves. A known package found
        // here counts as installed even if getPackageInfo did not find it.
        List receivers = packageManager.queryBroadcastReceivers(
                new Intent("com.raltatia.IS_DATA_COLLECTOR", null), 0);

        for (Object receiver : receivers) {
            ResolveInfo info = (ResolveInfo) receiver;
            String currentRegisteredPackageName = info.activityInfo.packageName;
            byte producerIndex = -1;
            // Each case re-checks the name with equals, so only the three exact known names get
            // indices 0 to 2. Every other package falls through to default.
            switch (currentRegisteredPackageName.hashCode()) {
                case -1475815556:
                    if (currentRegisteredPackageName.equals("meteor.test.and.grade.internet.connection.speed")) {
                        producerIndex = 2;
                    }
                    break;
                case -1447883303:
                    if (currentRegisteredPackageName.equals("com.staircase3.raltatia")) {
                        producerIndex = 0;
                    }
                    break;
                case -112359516:
                    if (currentRegisteredPackageName.equals("com.raltatia.wifi")) {
                        producerIndex = 1;
                    }
            }

            switch (producerIndex) {
                case 0:
                    installedDr = true;
                    break;
                case 1:
                    installedNotMeteor = true;
                    break;
                case 2:
                    installedMeteor = true;
                    break;
                default:
                    if (smallestRegisteredPackageName == null) {
                        smallestRegisteredPackageName = currentRegisteredPackageName;
                    }

                    // Keeps the lexicographically smallest unknown name, e.g. "com.b.app" followed
                    // by "com.a.app" leaves "com.a.app".
                    if (currentRegisteredPackageName.compareTo(smallestRegisteredPackageName) <= 0) {
                        smallestRegisteredPackageName = currentRegisteredPackageName;
                    }
            }
        }

        // The highest-ranked package present decides. If the first is present, this app loses.
        // Otherwise it wins if it is the second, loses if the second is present, and so on down to
        // the third.
        if (installedDr) {
            return false;
        } else if (ourPackageName.equals("com.raltatia.wifi")) {
            return true;
        } else if (installedNotMeteor) {
            return false;
        } else if (ourPackageName.equals("meteor.test.and.grade.internet.connection.speed")) {
            return true;
        } else if (installedMeteor) {
            return false;
        } else {
            // Reached only when no known package is present and this app is not one of them. An
            // app that does not register for the action never equals the smallest name, so it gets
            // false.
            return ourPackageName.equals(smallestRegisteredPackageName);
        }


    }

    @VisibleForTesting
    private static boolean isPackageInstalled(String packageName, @NonNull PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isAlgorithmAvailable(String algorithmName) {
        boolean isAvailable = true;
        try {
            MessageDigest.getInstance(algorithmName);
        } catch (NoSuchAlgorithmException e) {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Get the single instance of the Installation class.
     *
     * @return the single instance of the Installation class.
     */
    public static Installation getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Gets the device id.
     *
     * @return Device Id.
     */
    @Nullable
    private String fetchDeviceId() {
        // The id is fetched only when none is held yet, an app context exists and READ_PHONE_STATE
        // is granted. Otherwise the held value, possibly null, is returned.
        if (TextUtils.isEmpty(deviceId) && RaltaTiaNdcSdk.appContext != null && PermissionsManager
                .getInstance().isGranted(Manifest.permission.READ_PHONE_STATE)) {
            final TelephonyManager telephonyManager = (TelephonyManager) RaltaTiaNdcSdk.appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                try {
                    deviceId = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    // Recent platform versions keep the device id to privileged apps.
                }
            }
        }

        return deviceId;
    }

    /**
     * Generates a random 8 char id.
     *
     * @return Generated Device Id.
     */
    private String generateRandomId() {
        final char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
                .toCharArray();
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Loads the network id and SIM network id from the telephony manager. If the telephony
     * manager is not present, they are left unchanged.
     */
    private void loadOperatorIds() {

        // Reads both ids together, so whichever getValue case triggers the load fills the other as
        // well.
        final TelephonyManager manager =
                (TelephonyManager) RaltaTiaNdcSdk.appContext.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);

        if (manager != null) {
            networkId = manager.getNetworkOperator();
            simNetworkId = manager.getSimOperator();
        }
    }

    @NonNull
    public final String getDeviceIdFromTime() {

        // Checks memory, then preferences, and only then generates, so the id is created once and
        // then reused across restarts while preferences are kept.
        if (deviceIdTime != null) {
            return deviceIdTime;
        }
        deviceIdTime = PreferenceManager.getPreferences().getString("DEVICE_ID_TIME",
                null);
        if (deviceIdTime == null) {
            // Produces e.g. "1234567890123_aB3dE9fZ"; the millisecond prefix is what
            // getTimeFromDeviceId parses back.
            deviceIdTime = System.currentTimeMillis() + "_"
                    + generateRandomId();

            PreferenceManager.getPreferences().edit()
                    .putString("DEVICE_ID_TIME", deviceIdTime).commit();
        }

        return deviceIdTime;
    }

    public final String getValue(@NonNull final Invariant field) {

        switch (field) {
            case MODEL: {
                return Build.MODEL;
            }
            case MANUFACTURER: {
                return Build.MANUFACTURER;
            }
            case DEVICE_ID: {
                // The hash is kept once non-empty. While the device id is unavailable, md5(null)
                // gives null and the next call tries again.
                if (TextUtils.isEmpty(hashedDeviceId)) {
                    hashedDeviceId = md5(fetchDeviceId());
                }

                return hashedDeviceId;
            }
            case DEVICE_ID_TIME: {
                return getDeviceIdFromTime();
            }
            case SERIAL: {
                return Build.SERIAL;
            }
            case TOS_APP_VERSION_CODE: {
                return "" + Utils.getVersionCode(RaltaTiaNdcSdk.appContext);
            }
            case PHONE_TYPE: {
                if (phoneType == null) {

                    final TelephonyManager telephonyManager =
                            (TelephonyManager) RaltaTiaNdcSdk.appContext.getSystemService(
                                    Context.TELEPHONY_SERVICE);
                    phoneType = NetworkTypeUtils.getPhoneTypeName(telephonyManager.getPhoneType());
                }

                return phoneType;
            }
            case TOS_NETWORK_ID: {
                // A null network id triggers loading both ids. If the telephony service is
                // unavailable, both stay null and the load repeats on later calls.
                if (networkId == null) {
                    loadOperatorIds();
                }

                return networkId;
            }
            case TOS_NETWORK_ID_SIM: {
                if (simNetworkId == null) {
                    loadOperatorIds();
                }

                return simNetworkId;
            }
            case COLLECTION_SPEED: {
                return String.valueOf(getRunSpeed());
            }
            case TOS_TIME: {
                // Not kept: each call returns the current time in milliseconds as text.
                return "" + System.currentTimeMillis();
            }
            case CLIENT_CODE: {
                return PreferenceManager.getClientCode();
            }
            case TYPE_ALLOCATION_CODE: {
                // Takes the first eight characters of the device id, e.g. "35123456" from
                // "351234567890123". A shorter id is used whole, and a null one leaves the code
                // null so it is retried.
                if (typeAllocationCode == null) {
                    String imei = fetchDeviceId();
                    if (imei != null && imei.length() >= 8) {
                        typeAllocationCode = imei.substring(0, 8);
                    } else {
                        typeAllocationCode = imei;
                    }
                }
                return typeAllocationCode;
            }
            case PACKAGE_NAME: {
                return (RaltaTiaNdcSdk.appContext != null) ?
                        (RaltaTiaNdcSdk.appContext.getPackageName()) :
                        null;
            }
            case FCM_ID: {
                if (fcmId == null) {
                    // The empty default is kept as well, so a value stored under "fcmId"
                    // afterwards is not seen by this instance.
                    fcmId = PreferenceManager.getPreferences().getString("fcmId", "");
                }
                return fcmId;
            }
            case ANDROID_TARGET_SDK: {
                return String.valueOf(Utils.getTargetSdkVersion(RaltaTiaNdcSdk.appContext));
            }
            case CONFIG_ID: {
                return String.valueOf(ConfigManager.getInstance().config.getConfigId());
            }
            // Every current constant has its own case. A constant added without one yields an
            // empty string.
            default: {
                return "";
            }
        }
    }

    /**
     * Sets the speed that the SDK runs at and stores it in the preferences.
     */
    public final void setRunSpeed(int speed) {
        // The in-memory value changes immediately and is also committed under "runSpeed".
        runSpeed = speed;

        PreferenceManager.getPreferences().edit().putInt("runSpeed",
                runSpeed).commit();

    }

    /**
     * Gets time from the device id.
     *
     * @return Time prefix of the device id, or 0 if it cannot be parsed.
     */
    public final long getTimeFromDeviceId() {

        String id = getDeviceIdFromTime();

        // Fewer than 13 characters, or a 13-character prefix that is not a number, gives 0. For
        // example, "1234567890123_aB3dE9fZ" gives 1234567890123.
        if (id.length() < 13) {
            return 0;
        }

        long x = 0;

        try {
            x = Long.parseLong(id.substring(0, 13));

        } catch (StringIndexOutOfBoundsException | NumberFormatException e) {

        }
        return x;
    }

    public final int getRunSpeed() {
        // -1 marks "not loaded". If PreferenceManager.getRunSpeed also returns -1, the lookup
        // repeats on the next call.
        if (this.runSpeed == -1) {
            this.runSpeed = PreferenceManager.getRunSpeed();
        }
        return this.runSpeed;
    }

    /**
     * Each constant names a column by its enum name, with the class from getValueType and the int
     * from getVersion. getValue needs a case for each one.
     */
    public enum Invariant implements DbField {
        MODEL(3000000, String.class),
        MANUFACTURER(3000000, String.class),
        DEVICE_ID(3000000, String.class),
        DEVICE_ID_TIME(3009000, String.class),
        SERIAL(3009000, String.class),
        TOS_APP_VERSION_CODE(3000000, String.class),
        PHONE_TYPE(3006000, String.class),
        TOS_NETWORK_ID(3000000, String.class),
        TOS_NETWORK_ID_SIM(3000000, String.class),
        COLLECTION_SPEED(3002000, Integer.class),
        TOS_TIME(3005000, Time.class),
        CLIENT_CODE(3006000, String.class),
        TYPE_ALLOCATION_CODE(3009000, String.class),
        PACKAGE_NAME(3023000, String.class),
        FCM_ID(3023000, String.class),
        ANDROID_TARGET_SDK(3024000, Integer.class),
        CONFIG_ID(3025000, Integer.class),
        ;

        final Class valueType;
        final int minVersion;


        Invariant(int minVersion, Class valueType) {
            this.valueType = valueType;
            this.minVersion = minVersion;
        }

        @Override
        public final String getColumnName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueType;
        }

        @Override
        public final int getVersion() {
            return minVersion;
        }
    }

    /**
     * The Class InstanceHolder.
     */
    private static final class InstanceHolder {

        /**
         * The Constant instance.
         */
        private static final Installation instance = new Installation();
    }

}
