/*
 * Holds one reading of network capability and transport flags and writes them as database columns,
 * one per SaveableField constant. NetworkCapabilitiesMeasurement sets the package-private Boolean
 * fields directly. A field left null was not read, either because the API level was too low or
 * because no capabilities were available. Both toContentValues methods walk every constant and
 * take its value from getFieldValue; the session one appends the point's suffix to the column
 * name. The static helpers give the same enum to DbUtils to build column names.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.io.Serializable;
import java.util.List;

public class NetworkCapabilitiesMeasurementResult implements Saveable, SessionSaveable, Serializable {

    /**
     * Maps each constant to its field. A constant with no case here falls to default and is
     * written as null. The cast fails with ClassCastException for a DbField from another enum, but
     * both callers here pass only SaveableField constants.
     */
    private Object getFieldValue(final DbField type) {
        switch ((SaveableField) type) {

            case NC_IS_TRANSPORT_WIFI_AWARE:
                return transportWifiAware;
            case NC_IS_TRANSPORT_WIFI:
                return transportWifi;
            case NC_IS_TRANSPORT_VPN:
                return transportVpn;
            case NC_IS_TRANSPORT_LOWPAN:
                return transportLowpan;
            case NC_IS_TRANSPORT_ETHERNET:
                return transportEthernet;
            case NC_IS_TRANSPORT_CELLULAR:
                return transportCellular;
            case NC_IS_TRANSPORT_BLUETOOTH:
                return transportBluetooth;

            case NC_IS_SUPL_AVAILABLE:
                return suplAvailable;
            case NC_IS_RCS_AVAILABLE:
                return rcsAvailable;
            case NC_IS_XCAP_AVAILABLE:
                return xcapAvailable;
            case NC_IS_EIMS_AVAILABLE:
                return eimsAvailable;
            case NC_IS_MMS_AVAILABLE:
                return mmsAvailable;
            case NC_IS_FOTA_AVAILABLE:
                return fotaAvailable;
            case NC_IS_IA_AVAILABLE:
                return iaAvailable;
            case NC_IS_CBS_AVAILABLE:
                return cbsAvailable;
            case NC_IS_IMS_AVAILABLE:
                return imsAvailable;
            case NC_IS_DUN_AVAILABLE:
                return dunAvailable;
            case NC_IS_WIFI_P2P_AVAILABLE:
                return wifiP2pAvailable;
            case NC_IS_FOREGROUND_APPS:
                return foregroundApps;

            case NC_IS_NOT_METERED:
                return notMetered;
            case NC_IS_NOT_VPN:
                return notVpn;
            case NC_IS_NOT_ROAMING:
                return notRoaming;
            case NC_IS_INTERNET_AVAILABLE:
                return internetAvailable;
            case NC_IS_NOT_SUSPENDED:
                return notSuspended;
            case NC_IS_NOT_CONGESTED:
                return notCongested;
            case NC_IS_TRUSTED:
                return trusted;
            case NC_IS_NOT_RESTRICTED:
                return notRestricted;

            case NC_IS_CAPTIVE_PORTAL:
                return captivePortal;
            case NC_IS_VALIDATED:
                return validated;
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public final ContentValues toContentValues(final ContentValues values) {
        // Each constant is written, null values included, so the keys are the same on every call.
        // The method returns the ContentValues it was given.
        for (DbField column : SaveableField.values()) {
            DbUtils.putValue(values, column.getColumnName(), getFieldValue(column));
        }
        return values;
    }

    @Nullable
    @Override
    public final ContentValues toContentValues(ContentValues values, MeasurementManager.SessionPoint point) {
        for (DbField column : SaveableField.values()) {
            // Same loop, with the session point's suffix added to every column name.
            DbUtils.putValue(values, column.getColumnName() + point.suffix, getFieldValue(column));
        }

        return values;
    }

    @Nullable
    @Override
    public final ScheduleManager.Event getEvent() {
        // No event is attached: this returns null, unlike the location result, which returns the
        // EMPTY event.
        return null;
    }


    /**
     * Each constant's name is its column name, and the loops above visit the constants in
     * declaration order. All constants share one value type and one minimum version.
     */
    public enum SaveableField implements DbField {

        NC_IS_CAPTIVE_PORTAL(Boolean.class),
        NC_IS_CBS_AVAILABLE(Boolean.class),
        NC_IS_DUN_AVAILABLE(Boolean.class),
        NC_IS_EIMS_AVAILABLE(Boolean.class),
        NC_IS_FOREGROUND_APPS(Boolean.class),
        NC_IS_FOTA_AVAILABLE(Boolean.class),
        NC_IS_IA_AVAILABLE(Boolean.class),
        NC_IS_IMS_AVAILABLE(Boolean.class),
        NC_IS_INTERNET_AVAILABLE(Boolean.class),
        NC_IS_MMS_AVAILABLE(Boolean.class),
        NC_IS_RCS_AVAILABLE(Boolean.class),
        NC_IS_SUPL_AVAILABLE(Boolean.class),
        NC_IS_WIFI_P2P_AVAILABLE(Boolean.class),
        NC_IS_XCAP_AVAILABLE(Boolean.class),
        NC_IS_NOT_CONGESTED(Boolean.class),
        NC_IS_NOT_METERED(Boolean.class),
        NC_IS_NOT_RESTRICTED(Boolean.class),
        NC_IS_NOT_ROAMING(Boolean.class),
        NC_IS_NOT_SUSPENDED(Boolean.class),
        NC_IS_NOT_VPN(Boolean.class),
        NC_IS_TRUSTED(Boolean.class),
        NC_IS_VALIDATED(Boolean.class),

        NC_IS_TRANSPORT_BLUETOOTH(Boolean.class),
        NC_IS_TRANSPORT_CELLULAR(Boolean.class),
        NC_IS_TRANSPORT_ETHERNET(Boolean.class),
        NC_IS_TRANSPORT_LOWPAN(Boolean.class),
        NC_IS_TRANSPORT_VPN(Boolean.class),
        NC_IS_TRANSPORT_WIFI(Boolean.class),
        NC_IS_TRANSPORT_WIFI_AWARE(Boolean.class);


        final Class valueType;
        /**
         * An instance field with a fixed initialiser, so every constant reports version 3040000
         * and the constructor only sets the type.
         */
        final int minVersion = 3040000;

        SaveableField(Class valueType) {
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
            return minVersion;
        }
    }

    /**
     * Column names come from the enum alone, so adding a constant adds a column here and in
     * toContentValues.
     */
    public static String getColumnNames(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.buildColumnString(SaveableField.values(), addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNames(int minVersion, int recordVersionLimit, String recordVersionColumnAlias, DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.buildColumnList(minVersion, recordVersionLimit, recordVersionColumnAlias, SaveableField.values(), addSuffixes);
    }


    // Capabilities

    Boolean cbsAvailable;

    /**
     * Boxed Boolean fields start as null, which keeps "not read" apart from false for every flag
     * in this class.
     */
    Boolean dunAvailable;

    Boolean eimsAvailable;

    Boolean fotaAvailable;

    Boolean iaAvailable;

    Boolean imsAvailable;

    Boolean internetAvailable;

    Boolean mmsAvailable;

    Boolean notMetered;

    Boolean notRestricted;

    Boolean notVpn;

    Boolean rcsAvailable;

    Boolean suplAvailable;

    Boolean trusted;

    Boolean wifiP2pAvailable;

    Boolean xcapAvailable;

    //**********************
    // Transports
    //**********************

    Boolean transportBluetooth;

    Boolean transportCellular;

    Boolean transportEthernet;

    Boolean transportVpn;

    Boolean transportWifi;

    //**********************
    // Validated/Portal
    //**********************

    Boolean captivePortal;

    /**
     * validated and captivePortal are read in the same API 23 block as the capabilities above.
     */
    Boolean validated;

    //**********************
    // The following transports are only available from API 27 or later
    //**********************

    Boolean transportLowpan;


    //**********************
    // Following capabilities are only available on API 28 or later
    //**********************

    Boolean notCongested;

    /**
     * Stored in column NC_IS_FOREGROUND_APPS, from the FOREGROUND capability.
     */
    Boolean foregroundApps;

    Boolean notRoaming;

    Boolean notSuspended;

    //**********************
    // Following transports are available from API 26 on
    //**********************

    //Wifi Aware

    Boolean transportWifiAware;
}
