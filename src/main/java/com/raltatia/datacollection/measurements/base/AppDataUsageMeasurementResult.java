package com.raltatia.datacollection.measurements.base;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SessionSaveable;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDataUsageMeasurementResult implements Saveable, SessionSaveable {

    Long endTime;
    SparseArray<Map<String, Long>> endSnapshots;
    Map<String, Long> endTotals;
    int topUid;
    Long startTime;
    @Nullable
    String packageName;
    SparseArray<Map<String, Long>> startSnapshots;
    Map<String, Long> startTotals;

    /**
     * Fields that will be saved to the database.
     *
     * @see #buildCreateTableStatements(int, int, String, DbUtils.AddSuffixes)
     */
    public enum SaveableField implements DbField {
        DT_APP_0_PACKAGE(String.class),
        DT_APP_0_TOT_RX_BYTES(Long.class),
        DT_APP_0_TOT_RX_PACKETS(Long.class),
        DT_APP_0_TOT_TX_BYTES(Long.class),
        DT_APP_0_TOT_TX_PACKETS(Long.class),
        DT_APP_0_DELTA_INTERVAL(Long.class),
        DT_APP_0_DELTA_RX_BYTES(Long.class),
        DT_APP_0_DELTA_RX_PACKETS(Long.class),
        DT_APP_0_DELTA_TX_BYTES(Long.class),
        DT_APP_0_DELTA_TX_PACKETS(Long.class);

        final int sinceVersion;
        final Class valueType;

        SaveableField(Class rawType) {
            this.valueType = rawType;
            this.sinceVersion = 3021000;
        }

        @NonNull
        @Override
        public final String getColumnName() {
            return this.name();
        }

        @Override
        public final Class getValueType() {
            return this.valueType;
        }

        @Override
        public final int getVersion() {
            return this.sinceVersion;
        }
    }

    final int findTopUid() {
        int appMax = -1;
        long bytesMax = -1;

        if (startSnapshots == null || endSnapshots == null) {
            return appMax;
        }

        for (int i = 0; i < endSnapshots.size(); i++) {
            long bytesDelta;
            int uid = endSnapshots.keyAt(i);
            Map<String, Long> end = endSnapshots.get(uid);
            Map<String, Long> start = startSnapshots == null ? null : startSnapshots.get(uid, null);

            if (start == null || end == null) {
                continue;
            }

            // Calculate the byte difference with a wraparound
            BigInteger total = totalBytes(end);

            BigInteger delta =
                    total.subtract(totalBytes(start));

            bytesDelta = delta.longValue();

            if (bytesDelta > bytesMax) {
                bytesMax = bytesDelta;
                appMax = uid;
            }
        }

        return appMax;
    }

    private static BigInteger totalBytes(Map<String, Long> end) {
        return BigInteger.valueOf(end.get(SaveableField.DT_APP_0_TOT_RX_BYTES.name()))
                .add(BigInteger.valueOf(end.get(SaveableField.DT_APP_0_TOT_TX_BYTES.name())));
    }

    @NonNull
    static Map<String, Long> getUidTraffic(int uid) {

        Map<String, Long> totals = new HashMap<>();
        totals.put(SaveableField.DT_APP_0_TOT_RX_BYTES.name(), TrafficStats.getUidRxBytes(uid));
        totals.put(SaveableField.DT_APP_0_TOT_TX_BYTES.name(), TrafficStats.getUidTxBytes(uid));

        if (Build.VERSION.SDK_INT >= 12) {
            totals.put(SaveableField.DT_APP_0_TOT_RX_PACKETS.name(), TrafficStats.getUidRxPackets(uid));
            totals.put(SaveableField.DT_APP_0_TOT_TX_PACKETS.name(), TrafficStats.getUidTxPackets(uid));
        }
        return totals;
    }

    static List<ActivityManager.RunningAppProcessInfo> getRunningApps() {
        Context context = RaltaTiaNdcSdk.appContext;
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            return am.getRunningAppProcesses();
        }
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public final ScheduleManager.Event getEvent() {
        return ScheduleManager.Event.EMPTY;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues writeTo) {
        for (DbField field : SaveableField.values()) {
            DbUtils.putValue(writeTo, field.getColumnName(), getFieldValue(field));
        }
        return writeTo;
    }

    @NonNull
    @Override
    public final ContentValues toContentValues(@NonNull ContentValues writeTo, @NonNull MeasurementManager.SessionPoint point) {
        for (DbField field : SaveableField.values()) {
            DbUtils.putValue(writeTo, field.getColumnName() + point.suffix, getFieldValue(field));
        }
        return writeTo;
    }

    @Nullable
    private Object getFieldValue(DbField field) {
        switch ((SaveableField) field) {
            case DT_APP_0_PACKAGE:
                if (Build.VERSION.SDK_INT > 23) {
                    return null;
                }
                return packageName;
            case DT_APP_0_TOT_RX_BYTES:
                return getTotal(SaveableField.DT_APP_0_TOT_RX_BYTES,
                        null,
                        21);
            case DT_APP_0_TOT_RX_PACKETS:
                return getTotal(SaveableField.DT_APP_0_TOT_RX_PACKETS,
                        12,
                        21);
            case DT_APP_0_TOT_TX_BYTES:
                return getTotal(SaveableField.DT_APP_0_TOT_TX_BYTES,
                        null,
                        21);
            case DT_APP_0_TOT_TX_PACKETS:
                return getTotal(SaveableField.DT_APP_0_TOT_TX_PACKETS,
                        12,
                        21);
            case DT_APP_0_DELTA_INTERVAL:
                if (Build.VERSION.SDK_INT > 23 || endTime == null) {
                    return null;
                }
                return endTime - startTime;
            case DT_APP_0_DELTA_RX_BYTES:
                return getDelta(SaveableField.DT_APP_0_TOT_RX_BYTES,
                        null,
                        21);
            case DT_APP_0_DELTA_RX_PACKETS:
                return getDelta(SaveableField.DT_APP_0_TOT_RX_PACKETS,
                        12,
                        21);
            case DT_APP_0_DELTA_TX_BYTES:
                return getDelta(SaveableField.DT_APP_0_TOT_TX_BYTES,
                        null,
                        21);
            case DT_APP_0_DELTA_TX_PACKETS:
                return getDelta(SaveableField.DT_APP_0_TOT_TX_PACKETS,
                        12,
                        21);
            default:
                return null;
        }
    }

    public static String buildColumnsSql(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnDefinitions(SaveableField.values(), addSuffixes);
    }

    /**
     * Callback for the database helper
     *
     * @param oldVersion    the old version number of the DB
     * @param newVersion    the new version number of the DB
     * @param resultTable   the table name
     * @param addSuffixes   suffix policy for the columns
     * @return a list of SQL commands (most of the time, only one) that needs to be executed by the
     *         helper
     */
    @NonNull
    public static List<String> buildCreateTableStatements(
            int oldVersion,
            int newVersion,
            String resultTable,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateTableStatements(oldVersion, newVersion, resultTable, SaveableField.values(), addSuffixes);
    }

    private Long getTotal(@NonNull SaveableField fieldName, @Nullable Integer minSdk,
                         @Nullable Integer maxSdk) {
        if (minSdk != null && Build.VERSION.SDK_INT < minSdk) {
            return null;
        }
        if (maxSdk != null && Build.VERSION.SDK_INT > maxSdk) {
            return null;
        }
        if (endTotals == null) {
            return null;
        }
        return endTotals.get(fieldName.name());
    }

    private Long getDelta(@NonNull SaveableField fieldName, @Nullable Integer minSdk,
                          @Nullable Integer maxSdk) {
        if (minSdk != null && Build.VERSION.SDK_INT < minSdk) {
            return null;
        }
        if (maxSdk != null && Build.VERSION.SDK_INT > maxSdk) {
            return null;
        }
        if (startTotals == null || endTotals == null) {
            return null;
        }
        return endTotals.get(fieldName.name()) - startTotals.get(fieldName.name());
    }
}
