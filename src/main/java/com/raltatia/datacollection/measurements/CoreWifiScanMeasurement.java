package com.raltatia.datacollection.measurements;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.base.WifiScanMeasurement;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.ScanMeasurement;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.Set;

/**
 * Pairs a core measurement with a Wi-Fi scan. It reports finished when the core measurement
 * finishes.
 */
public class CoreWifiScanMeasurement extends AbstractFinishListenable
        implements HasDbTable, HasRequiredListeners, ScanMeasurement, SingleMeasurement {

    /**
     * Joins the newest 1000 composite rows to the wifi_scan rows with an equal TIME. A composite
     * row that matches several scan rows yields several result rows.
     */
    private final String recentScansQuery = "select * from (select * from composite_measurements order by _id desc limit 1000) aaa inner join wifi_scan bbb  on aaa.TIME = bbb.TIME ";
    private CoreMeasurement coreMeasurement;

    private WifiScanMeasurement wifiScanMeasurement;

    @Override
    public final void deleteRows(int startRow, int endRow) {
        // The return value is discarded. The call is made before MeasurementDatabase.database is
        // read directly.
        MeasurementDatabase.getInstance();
        // startRow and endRow are not used here: every wifi_scan row is deleted.
        DbUtils.execSqlSafely(MeasurementDatabase.database, "delete from wifi_scan");
        DbUtils.onRowsDeleted(MeasurementDatabase.getInstance(), "wifi_scan");
    }

    @NonNull
    @Override
    public final Set<ContinuousMonitor> getContinuousMonitors() {
        return new CoreMeasurement().getContinuousMonitors();
    }

    @Override
    public final Saveable getResult() {
        return this.coreMeasurement.getResult();
    }

    @Override
    public final int getDelay() {
        // The result is never below 1000 seconds.
        return Math.max(coreMeasurement.getDelay(), 1000);
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_WIFISCAN;
    }

    @Override
    public final Database getDatabase() {
        return MeasurementDatabase.getInstance();
    }

    @NonNull
    @Override
    public final String getTableName() {
        return "wifi_scan";
    }

    @Override
    public final Cursor getCursor() {
        MeasurementDatabase.getInstance();
        return MeasurementDatabase.database.rawQuery(this.recentScansQuery, null);
    }

    @Override
    public void perform(@NonNull MeasurementInstruction measurementInstruction) {
        // The timestamp is set once, before either sub-measurement runs, and both receive the same
        // instruction.
        measurementInstruction.timestamp = System.currentTimeMillis();

        this.coreMeasurement = new CoreMeasurement();
        this.coreMeasurement.perform(measurementInstruction);
        this.coreMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public final void onFinish() {
                // Finishing depends only on the core measurement. Completion of the Wi-Fi scan is
                // not awaited.
                CoreWifiScanMeasurement.this.notifyFinished();
            }
        });

        // Uses the shared scan instance rather than a new one.
        this.wifiScanMeasurement = WifiScanMeasurement.getInstance();
        this.wifiScanMeasurement.perform(measurementInstruction);
	}
}
