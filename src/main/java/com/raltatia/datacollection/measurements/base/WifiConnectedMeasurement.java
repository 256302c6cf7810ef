package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

/**
 * Whether the active network is a connected Wi-Fi network.
 */
public class WifiConnectedMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private WifiConnectedMeasurementResult result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RaltaTiaNdcSdk.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        result = new WifiConnectedMeasurementResult(info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI);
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
