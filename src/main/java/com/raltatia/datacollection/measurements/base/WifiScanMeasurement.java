package com.raltatia.datacollection.measurements.base;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.ScanMeasurement;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared Wi-Fi scanner. perform asks WifiManager for a scan (at most once per configured
 * minimum interval); when the results arrive, each network becomes a row of the wifi_scan table
 * (if the instruction saves results) and the measurement finishes.
 */
public class WifiScanMeasurement extends AbstractFinishListenable implements ScanMeasurement, SingleMeasurement {
    private static final WifiScanMeasurement instance = new WifiScanMeasurement();
    private long lastScanAt = -1;
    private boolean saveResults;
    private long time;
    private boolean waiting;
    @NonNull
    private volatile List<WifiScanMeasurementResult> results = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScanResults();
        }
    };

    public static WifiScanMeasurement getInstance() {
        return instance;
    }

    private WifiScanMeasurement() {
    }

    @Override
    public synchronized void perform(MeasurementInstruction instruction) {
        long now = SystemClock.elapsedRealtime();
        int minimumInterval = ConfigManager.getInstance().config.getMinimumWifiscanIntervalMs();
        WifiManager wifiManager = getWifiManager();
        if (waiting || wifiManager == null
                || (lastScanAt >= 0 && now - lastScanAt < minimumInterval)) {
            return;
        }
        saveResults = instruction != null && instruction.saveResult;
        // The rows carry the instruction's time: the TIME of the composite row made with them
        time = instruction != null ? instruction.timestamp : System.currentTimeMillis();
        lastScanAt = now;
        waiting = true;
        RaltaTiaNdcSdk.appContext.registerReceiver(receiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.startScan()) {
            // The platform refused a new scan; its last results are taken instead.
            onScanResults();
        }
    }

    private static WifiManager getWifiManager() {
        return (WifiManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.WIFI_SERVICE);
    }

    private void onScanResults() {
        boolean save;
        synchronized (this) {
            if (!waiting) {
                return;
            }
            waiting = false;
            save = saveResults;
            RaltaTiaNdcSdk.appContext.unregisterReceiver(receiver);
        }
        List<WifiScanMeasurementResult> scanned = new ArrayList<>();
        try {
            for (ScanResult scanResult : getWifiManager().getScanResults()) {
                scanned.add(new WifiScanMeasurementResult(scanResult.SSID, scanResult.BSSID,
                        scanResult.capabilities, scanResult.level, scanResult.frequency, time));
            }
        } catch (SecurityException ignored) {
            // Scan results need the location permission.
        }
        results = scanned;
        if (save) {
            for (WifiScanMeasurementResult result : scanned) {
                MeasurementDatabase.getInstance().getDatabase()
                        .insert("wifi_scan", null, result.toContentValues(new ContentValues()));
            }
        }
        notifyFinished();
    }

    /**
     * The networks of the last scan.
     */
    @NonNull
    public final List<WifiScanMeasurementResult> getScanResults() {
        return results;
    }

    @Override
    public final Saveable getResult() {
        List<WifiScanMeasurementResult> scanned = results;
        return scanned.isEmpty() ? null : scanned.get(0);
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_WIFISCAN;
    }
}
