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
 * Signal strength of one SIM as its telephony manager last reported it; null where the
 * network does not report a value.
 */
public class SignalStrengthMeasurementResult implements Saveable, SessionSaveable {
    Integer gsmSignalStrength;
    Integer gsmBitErrorRate;
    Integer cdmaDbm;
    Integer cdmaEcio;
    Integer evdoDbm;
    Integer evdoEcio;
    Integer evdoSnr;

    public enum SaveableField implements DbField {
        GSM_SIGNAL_STRENGTH(Integer.class),
        GSM_BIT_ERROR_RATE(Integer.class),
        CDMA_DBM(Integer.class),
        CDMA_ECIO(Integer.class),
        EVDO_DBM(Integer.class),
        EVDO_ECIO(Integer.class),
        EVDO_SNR(Integer.class);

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
            case GSM_SIGNAL_STRENGTH:
                return gsmSignalStrength;
            case GSM_BIT_ERROR_RATE:
                return gsmBitErrorRate;
            case CDMA_DBM:
                return cdmaDbm;
            case CDMA_ECIO:
                return cdmaEcio;
            case EVDO_DBM:
                return evdoDbm;
            case EVDO_ECIO:
                return evdoEcio;
            case EVDO_SNR:
                return evdoSnr;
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
