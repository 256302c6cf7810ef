package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * Reads whether Wi-Fi is on into the shared result that the Wi-Fi receivers also update.
 */
public class WifiOnOffMeasurement extends AbstractFinishListenable implements SingleMeasurement {

    @Override
    public void perform(MeasurementInstruction instruction) {
        WifiManager wifiManager = (WifiManager) RaltaTiaNdcSdk.appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiOnOffMeasurementResult.getInstance().setWifiOn(wifiManager.isWifiEnabled());
        }
    }

    @Override
    public final Saveable getResult() {
        notifyFinished();
        return WifiOnOffMeasurementResult.getInstance();
    }

    @Override
    public final int getDelay() {
        return 0;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.WIFI_ON_OFF;
    }
}
