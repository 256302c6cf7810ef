package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * The Wi-Fi network the device is on, as WifiManager reports it.
 */
public class CurrentWifiMeasurementResult implements Saveable, SessionSaveable {
    String ssid;
    String bssid;
    Integer ip;
    String macAddress;
    String capabilities;
    Integer rssi;
    Integer linkSpeed;
    Integer frequency;

    public enum SaveableField implements DbField {
        WF_SSID(String.class),
        WF_BSSID(String.class),
        WF_IP(Integer.class),
        WF_MAC_ADDRESS(String.class),
        WF_CAPABILITIES(String.class),
        WF_RSSI(Integer.class),
        WF_LINK_SPEED(Integer.class),
        WF_FREQUENCY(Integer.class);

        final Class valueType;
        final int version;

        SaveableField(Class valueType) {
            this.valueType = valueType;
            this.version = 3000000;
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
    public static List<String> getColumnNames(int minVersion, int maxVersion, String prefix,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnNames(minVersion, maxVersion, prefix, SaveableField.values(), addSuffixes);
    }

    private Object getFieldValue(SaveableField field) {
        switch (field) {
            case WF_SSID:
                return ssid;
            case WF_BSSID:
                return bssid;
            case WF_IP:
                return ip;
            case WF_MAC_ADDRESS:
                return macAddress;
            case WF_CAPABILITIES:
                return capabilities;
            case WF_RSSI:
                return rssi;
            case WF_LINK_SPEED:
                return linkSpeed;
            case WF_FREQUENCY:
                return frequency;
        }
        return null;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(contentValues, field.getColumnName(), getFieldValue(field));
        }
        return contentValues;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues contentValues,
            MeasurementManager.SessionPoint sessionPoint) {
        for (SaveableField field : SaveableField.values()) {
            DbUtils.putValue(contentValues, field.getColumnName() + sessionPoint.suffix, getFieldValue(field));
        }
        return contentValues;
    }

    @NonNull
    @Override
    public ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }
}
