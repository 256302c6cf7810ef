/*
 * Builds one Android Bundle of display values from a generic measurement and the location store,
 * then answers the exposed getters either from that bundle or from the shared cell-field helper.
 * The constructor runs populateBundle once. It copies the helper's cell fields first, then adds
 * Wi-Fi strings and IP, MCC, time, connection type, network name, generation, strength type and
 * coordinates, each with a fallback for missing input. The bundle-backed getters read these values
 * back with defaults, so they reflect the measurement as it was when the bundle was built.
 */
package com.raltatia.datacollection.uitranslators;

import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult;
import com.raltatia.datacollection.measurements.base.CurrentWifiMeasurementResult;
import com.raltatia.datacollection.measurements.base.LocationDataStore;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurementResult;
import com.raltatia.datacollection.measurements.base.TimeFixedLocation;
import com.raltatia.datacollection.measurements.base.TimeMeasurementResult;
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurementResult;
import com.raltatia.datacollection.utils.NetworkTypeUtils;

/**
 * Translates a generic measurement and the last known location into UI fields.
 */
@SuppressWarnings("unused")
public class UiFieldsForOs implements UiFields {

    /**
     * Bundle keys reuse the saveable field enum names, so a Wi-Fi value sits under the same name
     * it has in the measurement, e.g. WF_SSID.
     */
    static final String wifiSsidKey = CurrentWifiMeasurementResult.SaveableField.WF_SSID.name();
    static final String wifiBssidKey = CurrentWifiMeasurementResult.SaveableField.WF_BSSID.name();
    static final String wifiIpKey = CurrentWifiMeasurementResult.SaveableField.WF_IP.name();
    static final String wifiMacKey = CurrentWifiMeasurementResult.SaveableField.WF_MAC_ADDRESS
            .name();
    static final String wifiCapabilitiesKey =
            CurrentWifiMeasurementResult.SaveableField.WF_CAPABILITIES.name();

    /**
     * Both sources are kept so that populateBundle can run again from toBundle.
     */
    private LocationDataStore locationStore;
    private FieldsFromGenericMeasurement measurement;

    /**
     * Filled by populateBundle; every getter that does not delegate to commonCellFields reads from
     * this bundle.
     */
    private Bundle bundle;
    /**
     * Serves the cell identity and signal getters, and its bundle forms the base of this class's
     * bundle.
     */
    @NonNull
    private final CommonCellFieldsForOS commonCellFields;


    public UiFieldsForOs(FieldsFromGenericMeasurement measurement,
                         LocationDataStore locationDataStore) {
        this.measurement = measurement;
        this.locationStore = locationDataStore;
        // Must be created before populateBundle runs, because populateBundle copies this helper's
        // bundle.
        commonCellFields = new CommonCellFieldsForOS(this.measurement);
        populateBundle();
    }

    @VisibleForTesting
    private void populateBundle() {
        bundle = new Bundle();
        // The helper's fields are copied first, so any key written below with the same name
        // replaces the helper's value.
        bundle.putAll(commonCellFields.bundle);

        String wifiSsid = measurement.getString(CurrentWifiMeasurementResult.SaveableField.WF_SSID);
        bundle.putString(wifiSsidKey, wifiSsid);

        String bssId = measurement.getString(CurrentWifiMeasurementResult.SaveableField.WF_BSSID);
        bundle.putString(wifiBssidKey, bssId);

        // 0 when there is no Wi-Fi address.
        Object ipValue = measurement.getValue(CurrentWifiMeasurementResult.SaveableField.WF_IP);
        // Any Number is accepted and narrowed with intValue; a non-number such as a String also
        // gives 0.
        int ip = ipValue instanceof Number ? ((Number) ipValue).intValue() : 0;
        bundle.putInt(wifiIpKey, ip);

        String capabilities =
                measurement.getString(CurrentWifiMeasurementResult.SaveableField.WF_CAPABILITIES);
        bundle.putString(wifiCapabilitiesKey, capabilities);

        String mac = measurement.getString(CurrentWifiMeasurementResult.SaveableField.WF_MAC_ADDRESS);
        bundle.putString(wifiMacKey, mac);

        bundle.putInt("mcc", measurement.getMcc());
        // A missing time stores 0 rather than failing.
        Object time = measurement.getValue(TimeMeasurementResult.SaveableField.TIME);
        // Any Number is converted with longValue, e.g. an Integer 5 becomes 5L.
        bundle.putLong("time", time instanceof Number ? ((Number) time).longValue() : 0L);

        Object connected = measurement.getValue(WifiConnectedMeasurementResult.SaveableField.WF_CONNECTED);
        // Only Boolean true or Integer 1 count as connected; a Long 1 or the String "true" counts
        // as not connected.
        boolean wifiConnected = Boolean.TRUE.equals(connected) || Integer.valueOf(1).equals(connected);
        // Wi-Fi takes priority. A connected Wi-Fi gives TYPE_WIFI. Otherwise any stored
        // NETWORK_TYPE_INT gives TYPE_MOBILE, and with neither the value is -1. For example,
        // WF_CONNECTED false with a network type stored yields TYPE_MOBILE.
        bundle.putInt("network_connection_type", wifiConnected ? ConnectivityManager.TYPE_WIFI
                : measurement.getValue(CellInfoMeasurementResult.SaveableField.NETWORK_TYPE_INT) != null
                ? ConnectivityManager.TYPE_MOBILE : -1);

        bundle.putBoolean("is_wifi_connected", wifiConnected);

        // Falls back to the SIM-provided name only when NETWORK_NAME is null.
        CellInfoMeasurementResult.SaveableField networkNameKey
                = measurement.getString(CellInfoMeasurementResult.SaveableField.NETWORK_NAME) == null
                ? CellInfoMeasurementResult.SaveableField.NETWORK_NAME_SIM
                : CellInfoMeasurementResult.SaveableField.NETWORK_NAME;
        String networkName = measurement.getString(networkNameKey);
        bundle.putString("network_name", networkName);

        NetworkTypeUtils.Generation mobileNetworkGeneration;
        // Generation stays UNKNOWN unless both stored values are present.
        {
            Object networkTypeObj =
                    measurement.getValue(CellInfoMeasurementResult.SaveableField.NETWORK_TYPE_INT);
            Object serviceStateObj =
                    measurement.getValue(ServiceStateMeasurementResult.SaveableField.SS_STATE);

            if (networkTypeObj == null || serviceStateObj == null) {
                mobileNetworkGeneration = NetworkTypeUtils.Generation.UNKNOWN;
            } else {
                // Both values are cast to Integer, so they must be stored as Integer; any other
                // Number type throws ClassCastException here.
                mobileNetworkGeneration = NetworkTypeUtils.getGeneration(
                        (Integer) networkTypeObj,
                        (Integer) serviceStateObj);
            }
        }
        bundle.putString("network_generation", mobileNetworkGeneration.name());

        // A missing NETWORK_TYPE_INT gives UNKNOWN.
        NetworkTypeUtils.StrengthType strengthType = NetworkTypeUtils.getStrengthType(
                (Integer) measurement.getValue(CellInfoMeasurementResult.SaveableField.NETWORK_TYPE_INT));
        bundle.putString("strength_type", strengthType.name());

        // A null location writes -1 for both coordinates, and the latitude and longitude getters
        // then return -1.
        TimeFixedLocation location = locationStore.getLocation();

        bundle.putDouble("location_latitude",
                location == null ? -1 : location.latitude);

        bundle.putDouble("location_longitude",
                location == null ? -1 : location.longitude);
    }

    @Override
    public final Bundle toBundle() {
        // Rebuilds only when no bundle exists; otherwise the instance built at construction is
        // returned, so all callers share one bundle.
        if (bundle == null) {
            populateBundle();
        }
        return bundle;
    }

    @Nullable
    @Expose
    public double getLatitude() {
        // No default is passed, so a missing key would read as 0.0; populateBundle always writes
        // this key, using -1 when no location was known.
        return bundle.getDouble("location_latitude");
    }

    @Nullable
    @Expose
    public double getLongitude() {
        return bundle.getDouble("location_longitude");
    }

    @Expose
    public int getMcc() {
        return bundle.getInt("mcc", 0);
    }

    @Expose
    public int getNetworkConnectionType() {
        return bundle.getInt("network_connection_type", 0);
    }

    @Expose
    public NetworkTypeUtils.Generation getNetworkGeneration() {
        // A missing key maps to UNKNOWN; valueOf throws IllegalArgumentException for a string that
        // is not a Generation name.
        String gen = bundle.getString("network_generation");

        if (gen == null) {
            gen = NetworkTypeUtils.Generation.UNKNOWN.name();
        }

        return NetworkTypeUtils.Generation.valueOf(gen);
    }

    @NonNull
    @Expose
    public String getNetworkId() {
        return commonCellFields.getNetworkId();
    }

    @NonNull
    @Expose
    public String getNetworkName() {
        // A missing name becomes an empty string through nonNull; the Wi-Fi string getters below
        // do the same.
        return nonNull(bundle.getString("network_name"));
    }

    @NonNull
    @Expose
    public String getNetworkTypeDetailed() {
        return commonCellFields.getNetworkTypeDetailed();
    }

    @Expose
    public int getOldCid() {
        return commonCellFields.getOldCid();
    }

    @Expose
    public int getOldLac() {
        return commonCellFields.getOldLac();
    }

    @Expose
    public int getOldPsc() {
        return commonCellFields.getOldPsc();
    }

    @Expose
    public int getSignalStrengthPercent() {
        return commonCellFields.getSignalStrengthPercent();
    }

    @Expose
    public int getStrengthBars() {
        return commonCellFields.getSignalStrengthBars();
    }

    @Expose
    public NetworkTypeUtils.StrengthType getStrengthType() {
        // Same fallback and valueOf rule as getNetworkGeneration, applied to StrengthType.
        String strengthType = bundle.getString("strength_type");

        if (strengthType == null) {
            strengthType = NetworkTypeUtils.StrengthType.UNKNOWN.name();
        }

        return NetworkTypeUtils.StrengthType.valueOf(strengthType);
    }

    @Expose
    public long getTime() {
        return bundle.getLong("time", 0);
    }

    @NonNull
    @Expose
    public String getWifiBssid() {
        return nonNull(bundle.getString(wifiBssidKey));
    }

    @NonNull
    @Expose
    public String getWifiCapabilities() {
        return nonNull(bundle.getString(wifiCapabilitiesKey));
    }

    @Expose
    public int getWifiIp() {
        return bundle.getInt(wifiIpKey, 0);
    }

    @NonNull
    @Expose
    public String getWifiMac() {
        return nonNull(bundle.getString(wifiMacKey));
    }

    @NonNull
    @Expose
    public String getWifiSsid() {
        return nonNull(bundle.getString(wifiSsidKey));
    }

    @Expose
    public boolean isWifiConnected() {
        return bundle.getBoolean("is_wifi_connected", false);
    }


    /**
     * Turns null into an empty string, so the getters that use it never return null.
     */
    @NonNull
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
