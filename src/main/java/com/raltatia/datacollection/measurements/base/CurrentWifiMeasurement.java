package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * The Wi-Fi network the device is on: names, address, signal and speed from WifiManager, and the
 * network's security capabilities from the last scan that saw its BSSID.
 */
public class CurrentWifiMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private CurrentWifiMeasurementResult result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        CurrentWifiMeasurementResult current = new CurrentWifiMeasurementResult();
        WifiManager wifiManager = (WifiManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info != null && info.getNetworkId() != -1) {
            current.ssid = info.getSSID();
            current.bssid = info.getBSSID();
            current.ip = info.getIpAddress();
            current.macAddress = info.getMacAddress();
            current.rssi = info.getRssi();
            current.linkSpeed = info.getLinkSpeed();
            current.frequency = info.getFrequency();
            try {
                for (ScanResult scanResult : wifiManager.getScanResults()) {
                    if (scanResult.BSSID != null && scanResult.BSSID.equals(current.bssid)) {
                        current.capabilities = scanResult.capabilities;
                    }
                }
            } catch (SecurityException ignored) {
                // Scan results need the location permission.
            }
        }
        result = current;
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        return result;
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.WIFI_CONNECTED;
    }
}
