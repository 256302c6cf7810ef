package com.raltatia.datacollection.uitranslators;

import android.content.ContentValues;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The cell fields that the serving cell and a neighbouring cell share, taken from a row's column
 * values: network id and type, the legacy cell id, area code and scrambling code, and the signal
 * (dBm, percent of the -113 to -51 dBm range, bars 0 to 4).
 */
public class CommonCellFieldsForOS {

    private static final String[] DBM_COLUMNS = {"CS_LTE_DBM", "CS_WCDMA_DBM", "CS_GSM_DBM", "CS_CDMA_DBM", "CN_DBM"};
    private static final String[] LEVEL_COLUMNS = {"CS_LTE_LEVEL", "CS_WCDMA_LEVEL", "CS_GSM_LEVEL", "CS_CDMA_LEVEL"};

    @NonNull
    final Bundle bundle = new Bundle();

    CommonCellFieldsForOS(@NonNull FieldsFromGenericMeasurement measurement) {
        this(measurement.values);
    }

    CommonCellFieldsForOS(@NonNull FieldsFromCellScan cellScan) {
        this(cellScan.values);
    }

    private CommonCellFieldsForOS(@NonNull ContentValues values) {
        bundle.putString("network_id", text(values.getAsString("NETWORK_ID")));
        bundle.putString("network_type_detailed", text(values.getAsString("NETWORK_TYPE")));
        bundle.putInt("old_cid", number(values, -1, "GSM_CID", "WCDMA_CID"));
        bundle.putInt("old_lac", number(values, -1, "GSM_LAC", "WCDMA_LAC"));
        bundle.putInt("old_psc", number(values, -1, "WCDMA_PSC"));
        int dbm = number(values, Integer.MIN_VALUE, DBM_COLUMNS);
        int percent = dbm == Integer.MIN_VALUE ? 0 : Math.max(0, Math.min(100, (dbm + 113) * 100 / 62));
        bundle.putInt("signal_strength_dbm", dbm);
        bundle.putInt("signal_strength_percent", percent);
        bundle.putInt("signal_strength_bars", number(values, Math.min(4, percent / 20), LEVEL_COLUMNS));
    }

    @NonNull
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The first of the columns that holds a number, else the default.
     */
    private static int number(@NonNull ContentValues values, int defaultValue, @NonNull String... columns) {
        for (String column : columns) {
            Integer value = values.getAsInteger(column);
            if (value != null) {
                return value;
            }
        }
        return defaultValue;
    }

    @NonNull
    final String getNetworkId() {
        return bundle.getString("network_id", "");
    }

    @NonNull
    final String getNetworkTypeDetailed() {
        return bundle.getString("network_type_detailed", "");
    }

    final int getOldCid() {
        return bundle.getInt("old_cid");
    }

    final int getOldLac() {
        return bundle.getInt("old_lac");
    }

    final int getOldPsc() {
        return bundle.getInt("old_psc");
    }

    final int getSignalStrengthDbm() {
        return bundle.getInt("signal_strength_dbm");
    }

    final int getSignalStrengthPercent() {
        return bundle.getInt("signal_strength_percent");
    }

    final int getSignalStrengthBars() {
        return bundle.getInt("signal_strength_bars");
    }
}
