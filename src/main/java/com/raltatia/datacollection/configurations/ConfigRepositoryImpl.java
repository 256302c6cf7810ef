/*
 * Builds and sends the GET request that asks the configuration server for this installation's
 * settings, and returns the raw response wrapped as a ResponseWrapper. buildBaseUrl adds the
 * device, operator and version query parameters used by every request. fetch then uses the
 * installation's run speed to decide whether the device identifier and the last known location are
 * added too. Client credentials from the ExceptionsInterface travel as headers. The call blocks
 * the calling thread until a response arrives or a timeout ends it.
 */
package com.raltatia.datacollection.configurations;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.exceptions.ExceptionsInterface;
import com.raltatia.datacollection.measurements.base.LocationDataStoreFactory;
import com.raltatia.datacollection.measurements.base.TimeFixedLocation;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.utils.TrafficStatTagger;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class ConfigRepositoryImpl implements ConfigurationRepository {
    private final NetworkConfig networkConfig;
    private final Installation installation;
    private final Context context;
    private final ExceptionsInterface exceptions;

    public ConfigRepositoryImpl(final Context context, final ExceptionsInterface exceptions, final NetworkConfig networkConfig, final Installation installation) {
        this.exceptions = exceptions;
        this.networkConfig = networkConfig;
        this.context = context;
        this.installation = installation;
    }

    @NonNull
    @VisibleForTesting
    private HttpUrl.Builder buildBaseUrl() {
        // Each parameter name is the enum constant's name in lower case, so
        // Installation.Invariant.MODEL is sent as "model". Operator codes come from NetworkConfig,
        // and the version codes and config hash come from SemiVariable's stored values.
        return HttpUrl.parse("https://config.example/config/back/").newBuilder()
                .addQueryParameter("network_id", networkConfig.getNetworkOperator(context))
                .addQueryParameter("network_id_sim", networkConfig.getSimOperator(context))
                .addQueryParameter(Installation.Invariant.MODEL.name().toLowerCase(),
                        installation.getValue(Installation.Invariant.MODEL))
                .addQueryParameter(Installation.Invariant.PACKAGE_NAME.name().toLowerCase(),
                        installation.getValue(Installation.Invariant.PACKAGE_NAME))
                .addQueryParameter(SemiVariable.SaveableField.DC_VRS_CODE.name().toLowerCase(),
                        String.valueOf(SemiVariable.getFieldValue(SemiVariable.SaveableField.DC_VRS_CODE)))
                .addQueryParameter(SemiVariable.SaveableField.CLIENT_VRS_CODE.name().toLowerCase(),
                        String.valueOf(SemiVariable.getFieldValue(SemiVariable.SaveableField.CLIENT_VRS_CODE)))
                .addQueryParameter(SemiVariable.SaveableField.ANDROID_SDK.name().toLowerCase(),
                        String.valueOf(SemiVariable.getFieldValue(SemiVariable.SaveableField.ANDROID_SDK)))
                .addQueryParameter(Installation.Invariant.ANDROID_TARGET_SDK.name().toLowerCase(),
                        installation.getValue(Installation.Invariant.ANDROID_TARGET_SDK))
                .addQueryParameter(SemiVariable.SaveableField.CONFIG_HASH.name().toLowerCase(),
                        String.valueOf(SemiVariable.getFieldValue(SemiVariable.SaveableField.CONFIG_HASH)));
    }

    @Override
    @NonNull
    @VisibleForTesting
    public final ResponseWrapper fetch() throws
            IOException {
        final HttpUrl url;
        // Run speeds 1 to 4 add the device identifier, its time and, when available, the location;
        // any other value, including 0 or a negative one, sends only the base parameters.
        switch (installation.getRunSpeed()) {
            case 1:
            case 2:
            case 3:
            case 4:
                HttpUrl.Builder builder = buildBaseUrl();
                builder.addQueryParameter(Installation.Invariant.DEVICE_ID_TIME.name().toLowerCase(),
                        installation.getValue(Installation.Invariant.DEVICE_ID_TIME));
                builder.addQueryParameter(Installation.Invariant.DEVICE_ID.name().toLowerCase(),
                        installation.getValue(Installation.Invariant.DEVICE_ID));
                // With no stored location, the latitude and longitude parameters are left out
                // rather than sent empty.
                TimeFixedLocation latestLocation = LocationDataStoreFactory.getDataStore().getLocation();
                if (latestLocation != null) {
                    // Locale.US keeps a dot as the decimal separator whatever the device locale.
                    // The pattern keeps at most four decimals and drops trailing zeros, so
                    // 48.8566123 becomes "48.8566" and 2.5 stays "2.5".
                    final DecimalFormat decimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
                    builder.addQueryParameter("latitude", decimalFormat.format(latestLocation.latitude));
                    builder.addQueryParameter("longitude", decimalFormat.format(latestLocation.longitude));
                }
                url = builder.build();
                break;
            default:
                url = buildBaseUrl().build();
        }
        // The Accept header asks for version 1.0 of the JSON response format.
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("X-CLIENT-ID", exceptions.getClientId())
                .addHeader("X-CLIENT-SECRET", exceptions.getClientSecret())
                .addHeader("Accept", "application/json; version=1.0")
                .get()
                .build();
        final Response response;
        TrafficStatTagger.getInstance();
        // The 3-second connect and read timeouts apply only to this derived client; the shared SDK
        // client keeps its own settings. A timeout or connection failure reaches the caller as an
        // IOException.
        response = RaltaTiaNdcSdk.getHttpClient().newBuilder().readTimeout(3000, TimeUnit.MILLISECONDS).connectTimeout(3000, TimeUnit.MILLISECONDS).build().newCall(request).execute();
        TrafficStatTagger.getInstance();
        // The response is not closed here; the wrapper's readBody closes the body once it has been
        // read.
        return new OkHttpResponseWrapper(response);
    }
}
