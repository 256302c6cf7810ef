/*
 * Gathers values for accounting records: install-referrer UTM fields saved to preferences,
 * permission states, roaming, operator names, the default data subscription's MCC/MNC and a
 * location result. Most getters run a measurement on demand with perform(null) and read its
 * result. getMccMnc and getLocationResult keep a non-null result, so later calls skip the work.
 * AccountingField gives the column names, value types and version numbers.
 */
package com.raltatia.datacollection.measurements.invariable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurement;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.LocationMeasurementResult;
import com.raltatia.datacollection.measurements.base.PermissionMeasurement;
import com.raltatia.datacollection.measurements.base.PermissionMeasurementResult;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountingFields {

    /**
     * Fields filled from the install referrer
     */
    @NonNull
    public final ArrayList<AccountingField> accountingFieldList;
    @NonNull
    private final AccountingField[] utmFields = new AccountingField[]{
            AccountingField.UTM_SOURCE,
            AccountingField.UTM_MEDIUM,
            AccountingField.UTM_TERM,
            AccountingField.UTM_CONTENT,
            AccountingField.UTM_CAMPAIGN
    };
    public String networkName;
    public String simName;
    /**
     * Permissions
     **/
    @Nullable
    private PermissionMeasurementResult permissionResult;
    /**
     * Network State/Location
     **/
    @Nullable
    private String mccMnc;
    @Nullable
    private LocationMeasurementResult locationResult;

    public AccountingFields() {

        // Copies the five UTM fields into a fresh mutable list, so changing accountingFieldList
        // leaves utmFields intact.
        accountingFieldList = new ArrayList<>(Arrays.asList(utmFields));

    }

    @Nullable
    @VisibleForTesting
    public static Integer toInteger(@Nullable Boolean nullableBoolean) {
        // Maps null to null, true to 1 and false to 0, so an unknown value stays distinct from
        // false in the stored column.
        return nullableBoolean == null ? null : (nullableBoolean ? 1 : 0);
    }

    public static void saveInstallReferrer(@Nullable String referrer) {

        if (referrer == null) {
            return;
        }

        // The full string is committed before parsing, so it is kept even when no pair in it
        // matches a field.
        PreferenceManager.getPreferences()
                .edit()
                .putString("install_referrer_full", referrer)
                .commit();

        ReferrerDataParser.parse(referrer);
    }

    @Nullable
    @VisibleForTesting
    public static Boolean isNetworkRoaming() {

        CellInfoMeasurement measurement = new CellInfoMeasurement();
        measurement.perform(null);

        CellInfoMeasurementResult result = (CellInfoMeasurementResult) measurement.getResult();

        Boolean isNetworkRoaming = null;
        try {
            // A missing result (NullPointerException) or a non-Boolean value (ClassCastException)
            // is swallowed, and null is returned.
            isNetworkRoaming = (Boolean) result.getFieldValue(CellInfoMeasurementResult.SaveableField.IS_NETWORK_ROAMING);
        } catch (ClassCastException e) {

        } catch (NullPointerException e) {

        }

        return isNetworkRoaming;
    }

    public final Object getPermission(String permission) {

        // Runs a new permission measurement on every call and keeps its result in
        // permissionResult. The returned value comes from the static
        // PermissionMeasurementResult.getPermissionValue lookup.
        PermissionMeasurement permissionMeasurement = new PermissionMeasurement();
        permissionMeasurement.perform(null);
        permissionResult = (PermissionMeasurementResult) permissionMeasurement.getResult();

        return PermissionMeasurementResult.getPermissionValue(permission);
    }

    public final void updateOperatorNames() {

        TelephonyManager telephonyManager = (TelephonyManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);

        networkName = telephonyManager.getNetworkOperatorName();
        simName = telephonyManager.getSimOperatorName();
    }

    @SuppressLint("NewApi")
    @Nullable
    @VisibleForTesting
    public final String getMccMnc() {
        // Only a non-null value is kept, so each early null return below lets a later call try
        // again, for example once READ_PHONE_STATE is granted.
        if (this.mccMnc == null) {
            // Below API 24 (N) this returns null without consulting the subscription service.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return null;
            }

            if (!PermissionsManager.getInstance().isGranted(Manifest.permission.READ_PHONE_STATE)) {
                return this.mccMnc;
            }

            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                if (subscriptionManager != null) {
                    // Looks up the subscription used for mobile data; with no active subscription,
                    // info is null and mccMnc stays unset.
                    SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfo(SubscriptionManager.getDefaultDataSubscriptionId());

                    if (info != null) {
                        // Joins the two parts as text, e.g. MCC 310 and MNC 260 give "310260". A
                        // result equal to the text "null" is dropped.
                        this.mccMnc = info.getMcc() + "" + info.getMnc();
                        if (mccMnc.equals("null")) {
                            this.mccMnc = null;
                        }
                    }
                }
            } catch (NoClassDefFoundError e) {
            }
        }

        return this.mccMnc;
    }

    @Nullable
    public final LocationMeasurementResult getLocationResult() {
        // Measures once and keeps the result. A null result is not kept, so the measurement
        // repeats on the next call.
        if (locationResult == null) {
            LocationMeasurement locationMeasurement = new LocationMeasurement();

            locationMeasurement.perform(null);

            locationResult = (LocationMeasurementResult) locationMeasurement.getResult();
        }
        return locationResult;
    }

    /**
     * Each constant is a column named by its enum name. getValueType returns the declared value
     * class and getVersion returns the int given first.
     */
    public enum AccountingField implements DbField {
        UTM_SOURCE(3019000, String.class),
        UTM_MEDIUM(3019000, String.class),
        UTM_TERM(3019000, String.class),
        UTM_CONTENT(3019000, String.class),
        UTM_CAMPAIGN(3019000, String.class),
        PM_READ_PHONE_STATE(3028000, Integer.class),
        PM_ACCESS_FINE_LOCATION(3028000, Integer.class),
        PM_ACCESS_COARSE_LOCATION(3028000, Integer.class),
        IS_NETWORK_ROAMING(3028000, Boolean.class),
        IS_CORE_ENABLED(3028000, Boolean.class),
        IS_SPEED_CELL_ENABLED(3028000, Boolean.class),
        IS_SPEED_WIFI_ENABLED(3028000, Boolean.class),
        TOS_NETWORK_NAME(3028000, String.class),
        TOS_NETWORK_NAME_SIM(3028000, String.class),
        TOS_SB_NETWORK_ID(3028000, String.class),
        TOS_LATITUDE(3029000, Double.class),
        TOS_LONGITUDE(3029000, Double.class),
        TOS_GOOGLE_PLAY_SERVICES_VERSION(3033000, Integer.class);

        private final int minVersion;
        private final Class valueClass;

        AccountingField(int minVersion, Class valueClass) {
            this.minVersion = minVersion;
            this.valueClass = valueClass;
        }

        @Override
        public final String getColumnName() {
            return name();
        }

        @Override
        public final Class getValueType() {
            return valueClass;
        }


        @Override
        public final int getVersion() {
            return this.minVersion;
        }
    }

    private static class ReferrerDataParser {

        /**
         * Splits the string on '&'. For each "name=value" pair whose upper-cased name is an
         * AccountingField constant, the value is committed under that constant's name. For
         * example, "utm_source=abc&utm_medium=cpc" stores UTM_SOURCE=abc and UTM_MEDIUM=cpc.
         */
        static void parse(@Nullable String full) {
            if (full == null) {
                return;
            }

            String[] fields = full.split("&");
            AccountingField field;
            String stringValue;

            for (String field2 : fields) {
                try {
                    // A pair without '=' makes substring(0, -1) throw, and an unknown name makes
                    // valueOf throw. Both are caught below, and only that pair is skipped.
                    String name = field2.substring(0, field2.indexOf("="));
                    // Any constant matches, not only the UTM ones, e.g. "is_core_enabled=x" writes
                    // IS_CORE_ENABLED.
                    field = AccountingField.valueOf(name.toUpperCase());

                    // Everything after the first '=' is the value, so "utm_term=a=b" stores "a=b".
                    stringValue = field2.substring(field2.indexOf("=") + 1);
                    PreferenceManager.getPreferences()
                            .edit()
                            .putString(field.name(), stringValue)
                            .commit();

                } catch (Exception e) {

                }
            }
        }
    }
}
