/*
 * Snapshots the device's active SIM subscriptions plus one chosen subscription, then writes them
 * as database columns. The constructor first reads device-wide data, the active count and a JSON
 * array of MCC+MNC strings, from the SubscriptionManager. On LOLLIPOP_MR1 and later it then looks
 * up the SubscriptionInfo for the given TelephonyManager and keeps its id. getFieldValue maps each
 * SaveableField constant to a stored value or to one computed at call time. Both toContentValues
 * overloads write every constant, and the session overload suffixes the column names.
 */
package com.raltatia.datacollection.measurements.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.permissions.PermissionsManager;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;
import com.raltatia.datacollection.utils.TelephonyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionMeasurementResult implements Saveable, SessionSaveable {

    /**
     * Stays 0 when there is no SubscriptionManager or READ_PHONE_STATE is not granted.
     */
    private int activeCount;
    /**
     * JSON array text, for example ["310260"]; it stays null when nothing was loaded, and
     * getFieldValue then writes an empty string.
     */
    private String mccMncList;
    /**
     * Boxed so that null can mean no subscription was matched; SB_ID and the four default-SIM
     * flags are then written as null.
     */
    private Integer subscriptionId;

    @Nullable
    private SubscriptionInfo subscriptionInfo;

    public enum SaveableField implements DbField {

        /**
         * SB_ACTIVE_COUNT and SB_MCCMNC_LIST carry version 3000000 and the rest carry 3021000;
         * getColumnNames passes the caller's version range together with these constants to
         * DbUtils.
         */
        SB_ACTIVE_COUNT(3000000, Integer.class),
        SB_MCCMNC_LIST(3000000, JSONObject.class),
        SB_ID(3021000, Integer.class),
        SB_IS_DEFAULT_SIM(3021000, Boolean.class),
        SB_IS_VOICE_SIM(3021000, Boolean.class),
        SB_IS_DATA_SIM(3021000, Boolean.class),
        SB_IS_SMS_SIM(3021000, Boolean.class),
        // subscription info
        SB_DATA_ROAMING(3021000, Integer.class),
        SB_CARRIER_NAME(3021000, String.class),
        SB_DISPLAY_NAME(3021000, String.class),
        SB_NETWORK_ID(3021000, String.class),
        SB_SLOT_INDEX(3021000, Integer.class);

        final int version;
        final Class valueType;

        SaveableField(int version, Class valueType) {
            this.version = version;
            this.valueType = valueType;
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
            return version;
        }
    }

    public static String getCreateStatement(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateStatement(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int maxVersion, String prefix, DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(minVersion, maxVersion, prefix, SaveableField.values(), addSuffixes);
    }

    public SubscriptionMeasurementResult(TelephonyUtils telephonyUtils, @NonNull TelephonyManager telephonyManager) {
        // Runs regardless of SDK level; on a null manager or a missing permission it returns
        // early, leaving activeCount at 0 and mccMncList null.
        loadSubscriptions(telephonyUtils.getSubscriptionManager());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.subscriptionInfo = telephonyUtils.getSubscriptionInfo(telephonyManager);
            // When no info is found, subscriptionId stays null and every subscription-info column
            // is written as null.
            if(null != subscriptionInfo) {
                this.subscriptionId = subscriptionInfo.getSubscriptionId();
            }
        }
    }

    /**
     * The suppression relies on the explicit READ_PHONE_STATE check inside the method.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void loadSubscriptions(@Nullable SubscriptionManager subscriptionManager) {
        if (null == subscriptionManager) {
            return;
        }

        if (!PermissionsManager.getInstance().isGranted(Manifest.permission.READ_PHONE_STATE)) {
            return;
        }

        // The count is stored before the list is fetched, so it is kept even if the list comes
        // back null.
        activeCount = subscriptionManager.getActiveSubscriptionInfoCount();

        List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

        if (null == subscriptionInfoList) {
            return;
        }


        List<String> mccMncList = new ArrayList<>();
        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
            // Concatenates the integer MCC and MNC, so MCC 310 and MNC 260 give "310260".
            mccMncList.add("" + subscriptionInfo.getMcc() + subscriptionInfo.getMnc());
        }

        // An empty subscription list leaves mccMncList null instead of storing "[]".
        if (mccMncList.size() > 0) {
            this.mccMncList = (new JSONArray(mccMncList)).toString();
        }

    }

    private static boolean supportsNougatApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Nullable
    private Object getFieldValue(DbField field) {

        switch ((SaveableField) field) {
            case SB_ACTIVE_COUNT:
                return activeCount;
            case SB_MCCMNC_LIST:
                return mccMncList == null ? "" : mccMncList;
            case SB_ID:
                return subscriptionId;
            case SB_IS_DEFAULT_SIM:
                // This is a Boolean only on N and later and only when the id is known; it is true
                // when the system default subscription id equals this one, and null otherwise. The
                // null check lets the comparison unbox subscriptionId safely. The defaults are
                // queried when the row is written, not when the result is built.
                return supportsNougatApi()
                        ? subscriptionId == null
                        ? null
                        : SubscriptionManager.getDefaultSubscriptionId() == subscriptionId
                        : null;
            // Follows the same pattern as SB_IS_DEFAULT_SIM; this case and the two below compare
            // against the default voice, data and SMS subscriptions.
            case SB_IS_VOICE_SIM:
                return supportsNougatApi()
                        ? subscriptionId == null
                        ? null
                        : SubscriptionManager.getDefaultVoiceSubscriptionId() == subscriptionId
                        : null;
            case SB_IS_DATA_SIM:
                return supportsNougatApi()
                        ? subscriptionId == null
                        ? null
                        : SubscriptionManager.getDefaultDataSubscriptionId() == subscriptionId
                        : null;
            case SB_IS_SMS_SIM:
                return supportsNougatApi()
                        ? subscriptionId == null
                        ? null
                        : SubscriptionManager.getDefaultSmsSubscriptionId() == subscriptionId
                        : null;
            case SB_DATA_ROAMING:
                return subscriptionInfo == null ? null : subscriptionInfo.getDataRoaming();
            case SB_CARRIER_NAME:
                return subscriptionInfo == null ? null : subscriptionInfo.getCarrierName();
            case SB_DISPLAY_NAME:
                return subscriptionInfo == null ? null : subscriptionInfo.getDisplayName();
            case SB_NETWORK_ID:
                // Built the same way as each mccMncList entry, but for this subscription only.
                return subscriptionInfo == null ? null
                        : "" + subscriptionInfo.getMcc() + subscriptionInfo.getMnc();
            case SB_SLOT_INDEX:
                return subscriptionInfo == null ? null : subscriptionInfo.getSimSlotIndex();
        }

        return null;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        for (SaveableField field : SaveableField.values()) {
            // Writes all twelve constants in declaration order.
            DbUtils.putValue(contentValues, field.getColumnName(), getFieldValue(field));
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues,
                                               @NonNull MeasurementManager.SessionPoint sessionPoint) {
        for (SaveableField field : SaveableField.values()) {
            // Same as the overload above, except that each column name ends with the session
            // point's suffix.
            DbUtils.putValue(
                    contentValues,
                    field.getColumnName() + sessionPoint.suffix,
                    getFieldValue(field)
            );
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }
}
