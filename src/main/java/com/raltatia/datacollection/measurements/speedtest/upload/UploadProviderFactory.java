package com.raltatia.datacollection.measurements.speedtest.upload;

import android.content.Context;

import androidx.annotation.Nullable;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.Endpoint;
import com.raltatia.datacollection.measurements.speedtest.CloudfrontServerProvider;
import com.raltatia.datacollection.measurements.speedtest.GenericTest;
import com.raltatia.datacollection.measurements.speedtest.ServerProvider;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;

import java.util.List;
import java.util.Locale;

/**
 * Picks the upload server (the one named like the fastest latency endpoint, else the first) and
 * the provider for its CDN, by the endpoint's name.
 */
public class UploadProviderFactory {

    @Nullable
    public ServerProvider getProvider(Context context,
                                      @Nullable List<SpeedMeasurementResult.LatencyTestResult> latencyResults) {
        Endpoint endpoint = GenericTest.selectEndpoint(
                ConfigManager.getInstance().getEndpoints(GenericTest.TestType.UPLOAD), latencyResults);
        if (endpoint == null || endpoint.endpoint == null) {
            return null;
        }
        if (endpoint.name != null && endpoint.name.toLowerCase(Locale.US).contains("cloudfront")) {
            return new CloudfrontServerProvider(endpoint);
        }
        return new AkamaiUploadProviderHttp(endpoint);
    }
}
