/*
 * Reads the flags of the device's active network into a new NetworkCapabilitiesMeasurementResult
 * during perform. getResult then only notifies finish listeners and returns whatever result was
 * stored. A reading needs API 23 or later, a ConnectivityManager, the ACCESS_NETWORK_STATE
 * permission and an active network; when any of these is missing, the previous result object is
 * kept. Flags whose constants arrived in later API levels are read only on those levels and are
 * otherwise left null.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.permissions.PermissionsManager;

public class NetworkCapabilitiesMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    /**
     * Starts as an empty result whose Boolean fields are all null, so getResult returns an object
     * even if perform never got a reading.
     */
    private NetworkCapabilitiesMeasurementResult result = new NetworkCapabilitiesMeasurementResult();

     
    @Nullable
    @Override
    public final Saveable getResult() {
        // No waiting or teardown is needed, because perform did all the work before returning.
        notifyFinished();
        return result;
    }

     
    @Override
    public final int getDelay() {
        // Zero, since the capabilities are already read by the time perform returns.
        return 0;
    }

     
    @Nullable
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.NETWORK_CAPABILITIES;
    }

    /**
     * The annotation marks the API level, but the runtime check below is what keeps older devices
     * out. On those devices perform does nothing and the stored result stays as it was.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void perform(MeasurementInstruction instruction) {
        if (isAtLeastMarshmallow()) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) RaltaTiaNdcSdk.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetwork needs ACCESS_NETWORK_STATE, so checking first avoids a
            // SecurityException when the permission is missing.
            if (connectivityManager != null && PermissionsManager.getInstance().isGranted
                    ("android.permission.ACCESS_NETWORK_STATE")) {
                final Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    // This can be null if the network went away after getActiveNetwork. The empty
                    // result is still stored in that case, with every field null.
                    final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

                    // Filled as a local object and assigned to the field only after every flag is
                    // set.
                    NetworkCapabilitiesMeasurementResult result = new NetworkCapabilitiesMeasurementResult();

                    if (networkCapabilities != null) {

                        // Sixteen capability flags, five transports, and the captive portal and
                        // validated flags are read from API 23.
                        if (isAtLeastMarshmallow()) {

                            result.cbsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CBS);
                            result.dunAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_DUN);
                            result.eimsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_EIMS);
                            result.fotaAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOTA);
                            result.iaAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IA);
                            result.imsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IMS);
                            result.internetAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

                            result.mmsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_MMS);
                            result.notMetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                            result.notRestricted = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
                            result.notVpn = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
                            result.rcsAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_RCS);
                            result.suplAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_SUPL);
                            result.trusted = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
                            result.wifiP2pAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P);
                            result.xcapAvailable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_XCAP);


                            result.transportBluetooth = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                            result.transportCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                            result.transportEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                            result.transportVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                            result.transportWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                            
                            result.captivePortal = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
                            result.validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                        }


                        // Wi-Fi Aware is read from API 26, LoWPAN from 27 and the four
                        // capabilities below from 28. On older releases those fields stay null
                        // rather than false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            result.transportWifiAware = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            result.transportLowpan = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            result.foregroundApps = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_FOREGROUND);
                            result.notCongested = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED);
                            result.notRoaming = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
                            result.notSuspended = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);

                        }
                    }

                    // Replaces the earlier result even when capabilities were null, so values from
                    // a previous run are not reported again.
                    this.result = result;
                }
            }
        }

    }

    /**
     * Shared by both API 23 checks in perform.
     */
    @VisibleForTesting
    private static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


}
