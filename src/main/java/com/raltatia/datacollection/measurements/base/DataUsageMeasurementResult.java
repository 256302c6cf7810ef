package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.net.TrafficStats;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

/**
 * Device traffic by network: totals at the end of the measurement and the change over it. The
 * platform counts no drops, so those columns stay null.
 */
public class DataUsageMeasurementResult implements Saveable, SessionSaveable {
    TrafficSnapshot start;
    TrafficSnapshot end;

    /**
     * The platform's byte and packet counters at one moment; Wi-Fi is the total less mobile.
     */
    static final class TrafficSnapshot {
        static final int TX_BYTES = 0;
        static final int TX_PACKETS = 1;
        static final int TX_DROPS = 2;
        static final int RX_BYTES = 3;
        static final int RX_PACKETS = 4;
        static final int RX_DROPS = 5;
        static final int WIFI = 0;
        static final int CELL = 1;

        final Long[][] values = new Long[6][2];

        static TrafficSnapshot take() {
            TrafficSnapshot snapshot = new TrafficSnapshot();
            snapshot.put(TX_BYTES, TrafficStats.getTotalTxBytes(), TrafficStats.getMobileTxBytes());
            snapshot.put(TX_PACKETS, TrafficStats.getTotalTxPackets(), TrafficStats.getMobileTxPackets());
            snapshot.put(RX_BYTES, TrafficStats.getTotalRxBytes(), TrafficStats.getMobileRxBytes());
            snapshot.put(RX_PACKETS, TrafficStats.getTotalRxPackets(), TrafficStats.getMobileRxPackets());
            return snapshot;
        }

        private void put(int counter, long total, long mobile) {
            if (total == TrafficStats.UNSUPPORTED || mobile == TrafficStats.UNSUPPORTED) {
                return;
            }
            values[counter][CELL] = mobile;
            values[counter][WIFI] = total - mobile;
        }
    }

    private Long total(int counter, int network) {
        return end == null ? null : end.values[counter][network];
    }

    private Long delta(int counter, int network) {
        Long endValue = total(counter, network);
        Long startValue = start == null ? null : start.values[counter][network];
        return endValue == null || startValue == null ? null : endValue - startValue;
    }

    public enum SaveableField implements DbField {
        DT_DELTA_TX_BYTES_WIFI(Long.class),
        DT_DELTA_TX_BYTES_CELL(Long.class),
        DT_DELTA_TX_PACKETS_WIFI(Long.class),
        DT_DELTA_TX_PACKETS_CELL(Long.class),
        DT_DELTA_TX_DROPS_WIFI(Long.class),
        DT_DELTA_TX_DROPS_CELL(Long.class),
        DT_DELTA_RX_BYTES_WIFI(Long.class),
        DT_DELTA_RX_BYTES_CELL(Long.class),
        DT_DELTA_RX_PACKETS_WIFI(Long.class),
        DT_DELTA_RX_PACKETS_CELL(Long.class),
        DT_DELTA_RX_DROPS_WIFI(Long.class),
        DT_DELTA_RX_DROPS_CELL(Long.class),
        DT_TOT_TX_BYTES_WIFI(Long.class),
        DT_TOT_TX_BYTES_CELL(Long.class),
        DT_TOT_TX_PACKETS_WIFI(Long.class),
        DT_TOT_TX_PACKETS_CELL(Long.class),
        DT_TOT_TX_DROPS_WIFI(Long.class),
        DT_TOT_TX_DROPS_CELL(Long.class),
        DT_TOT_RX_BYTES_WIFI(Long.class),
        DT_TOT_RX_BYTES_CELL(Long.class),
        DT_TOT_RX_PACKETS_WIFI(Long.class),
        DT_TOT_RX_PACKETS_CELL(Long.class),
        DT_TOT_RX_DROPS_WIFI(Long.class),
        DT_TOT_RX_DROPS_CELL(Long.class);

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
            case DT_DELTA_TX_BYTES_WIFI:
                return delta(TrafficSnapshot.TX_BYTES, TrafficSnapshot.WIFI);
            case DT_DELTA_TX_BYTES_CELL:
                return delta(TrafficSnapshot.TX_BYTES, TrafficSnapshot.CELL);
            case DT_DELTA_TX_PACKETS_WIFI:
                return delta(TrafficSnapshot.TX_PACKETS, TrafficSnapshot.WIFI);
            case DT_DELTA_TX_PACKETS_CELL:
                return delta(TrafficSnapshot.TX_PACKETS, TrafficSnapshot.CELL);
            case DT_DELTA_TX_DROPS_WIFI:
                return delta(TrafficSnapshot.TX_DROPS, TrafficSnapshot.WIFI);
            case DT_DELTA_TX_DROPS_CELL:
                return delta(TrafficSnapshot.TX_DROPS, TrafficSnapshot.CELL);
            case DT_DELTA_RX_BYTES_WIFI:
                return delta(TrafficSnapshot.RX_BYTES, TrafficSnapshot.WIFI);
            case DT_DELTA_RX_BYTES_CELL:
                return delta(TrafficSnapshot.RX_BYTES, TrafficSnapshot.CELL);
            case DT_DELTA_RX_PACKETS_WIFI:
                return delta(TrafficSnapshot.RX_PACKETS, TrafficSnapshot.WIFI);
            case DT_DELTA_RX_PACKETS_CELL:
                return delta(TrafficSnapshot.RX_PACKETS, TrafficSnapshot.CELL);
            case DT_DELTA_RX_DROPS_WIFI:
                return delta(TrafficSnapshot.RX_DROPS, TrafficSnapshot.WIFI);
            case DT_DELTA_RX_DROPS_CELL:
                return delta(TrafficSnapshot.RX_DROPS, TrafficSnapshot.CELL);
            case DT_TOT_TX_BYTES_WIFI:
                return total(TrafficSnapshot.TX_BYTES, TrafficSnapshot.WIFI);
            case DT_TOT_TX_BYTES_CELL:
                return total(TrafficSnapshot.TX_BYTES, TrafficSnapshot.CELL);
            case DT_TOT_TX_PACKETS_WIFI:
                return total(TrafficSnapshot.TX_PACKETS, TrafficSnapshot.WIFI);
            case DT_TOT_TX_PACKETS_CELL:
                return total(TrafficSnapshot.TX_PACKETS, TrafficSnapshot.CELL);
            case DT_TOT_TX_DROPS_WIFI:
                return total(TrafficSnapshot.TX_DROPS, TrafficSnapshot.WIFI);
            case DT_TOT_TX_DROPS_CELL:
                return total(TrafficSnapshot.TX_DROPS, TrafficSnapshot.CELL);
            case DT_TOT_RX_BYTES_WIFI:
                return total(TrafficSnapshot.RX_BYTES, TrafficSnapshot.WIFI);
            case DT_TOT_RX_BYTES_CELL:
                return total(TrafficSnapshot.RX_BYTES, TrafficSnapshot.CELL);
            case DT_TOT_RX_PACKETS_WIFI:
                return total(TrafficSnapshot.RX_PACKETS, TrafficSnapshot.WIFI);
            case DT_TOT_RX_PACKETS_CELL:
                return total(TrafficSnapshot.RX_PACKETS, TrafficSnapshot.CELL);
            case DT_TOT_RX_DROPS_WIFI:
                return total(TrafficSnapshot.RX_DROPS, TrafficSnapshot.WIFI);
            case DT_TOT_RX_DROPS_CELL:
                return total(TrafficSnapshot.RX_DROPS, TrafficSnapshot.CELL);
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
