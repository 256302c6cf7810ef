package com.raltatia.datacollection.measurements.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the lookup server that the config names (ConfigImpl.getPublicIpUrl) which address this
 * device comes from; the reply's body is the address. Finishes on a background thread, also when
 * there is no server or the lookup fails.
 */
public class PublicIpMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    private static final int TIMEOUT_MILLIS = 5000;
    private volatile PublicIpMeasurementResult result;

    @Override
    public void perform(MeasurementInstruction instruction) {
        result = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                result = new PublicIpMeasurementResult(lookUp(ConfigManager.getInstance().config.getPublicIpUrl()));
                notifyFinished();
            }
        }, "PublicIpMeasurement").start();
    }

    @Nullable
    private static String lookUp(@Nullable String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = reader.readLine();
            reader.close();
            return line == null || line.trim().isEmpty() ? null : line.trim();
        } catch (IOException | ClassCastException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final Saveable getResult() {
        return result;
    }

    @Override
    public final int getDelay() {
        return TIMEOUT_MILLIS * 2;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE;
    }
}
