/*
 * Streams vehicle values from a Vinli device through the Vinli device service library and RxJava
 * instead of polling, so update does nothing. connect drops any earlier connection, then either
 * shows an install prompt or opens one connection observable and adds a subscription per parameter
 * to a shared CompositeSubscription. Each emission is delivered on the main thread and passed to
 * the listener under its dashboard key, and disconnect unsubscribes the whole group at once. Speed
 * and coolant units are chosen from preferences when connect runs, so a changed preference applies
 * on the next connect.
 */
package com.allefen.automate.dashboard;

import android.content.Context;
import android.util.Log;

import com.allefen.automate.settings.SharedPrefs;

import li.vin.my.deviceservice.DeviceConnection;
import li.vin.my.deviceservice.Param;
import li.vin.my.deviceservice.Params;
import li.vin.my.deviceservice.VinliDevices;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class VinliUpdaterImpl extends DashboardUpdaterInterface {
    private static final String LOGTAG = "VinliUpdaterImpl";

    Observable<DeviceConnection> vinliConnectionObservable;
    /**
     * Groups the chip-id subscription and all parameter subscriptions so that one unsubscribe ends
     * them all; null while not connected.
     */
    CompositeSubscription subscription;

    private static final String appClientId =  "YOUR_VINLI_CLIENT_ID";
    private static final String redirectUrl =  "http://www.redirect.example";

    public VinliUpdaterImpl(Context context, OnUpdateListener onUpdateListener) {
        super(context, onUpdateListener);

        // Set properties
        pollingUpdater = false;
        packageName = "li.vin.my";
        appName = "My Vinli";
        drawableId = com.allefen.automate.R.drawable.ic_vinli_white_24dp;
    }

    /* DashboardUpdaterInterface Override Methods */

    @Override
    protected void update() {
    }

    @Override
    protected void connect() {

        // Clears any earlier subscriptions first, so calling connect twice does not leave
        // duplicate streams feeding the listener.
        shutdownVinliConnection();

        // Make sure the Vinli connection app is installed first
        if (!VinliDevices.isMyVinliInstalledAndUpdated(context)) {
            // When the companion app is missing or outdated only the dialog is shown; no
            // subscriptions are made and subscription stays null.
            VinliDevices.createMyVinliInstallRequestDialog(context).show();
        }
        else {
            Observable<DeviceConnection> conn =
                VinliDevices.connect(context, appClientId, redirectUrl, false);
            vinliConnectionObservable = conn;

            // A new group is needed on each connect because an unsubscribed CompositeSubscription
            // immediately unsubscribes anything added to it later.
            subscription = new CompositeSubscription();

            // Get "ChipId" for vinli device.
            subscription.add(
                    conn.map(new Func1<DeviceConnection, String>() {
                        @Override
                        public String call(final DeviceConnection dc) {
                            return dc.chipId();
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

                        @Override
                        public void onCompleted() {
                            Log.e(LOGTAG, "ChipId onCompleted");
                        }

                        @Override
                        public void onError(Throwable ex) {
                            Log.e(LOGTAG, "ChipId onError " + ex);
                        }

                        @Override
                        public void onNext(final String val) {
                            Log.e(LOGTAG, "ChipId onNext " + val);
                        }
                    }));

            // Make dynamic subscriptions for the list of Vinli connections
            Param speedParam = SharedPrefs.getBoolean("pref_speed_units", true) ? Params.SPEED_KPH : Params.SPEED_MPH;
            // A true preference selects km/h and false selects mph; the device service supplies
            // the chosen unit, so no conversion happens here.
            makeParamSubscription(conn, speedParam, "TYPE_SPEED");
            makeParamSubscription(conn, Params.RPM, "TYPE_RPM");
            makeParamSubscription(conn, Params.BATTERY_VOLTAGE, "TYPE_BATTERY_VOLTAGE");
            makeParamSubscription(conn, Params.CALCULATED_LOAD_VALUE, "TYPE_ENGINE_LOAD");
            makeParamSubscription(conn, Params.ACCEL_X, "TYPE_ACCELERATION_X");
            makeParamSubscription(conn, Params.ACCEL_Y, "TYPE_ACCELERATION_Y");
            makeParamSubscription(conn, Params.ACCEL_Z, "TYPE_ACCELERATION_Z");
            makeParamSubscription(conn, Params.FUEL_LEVEL_INPUT, "TYPE_FUEL_LEVEL");
            makeParamSubscription(conn, Params.MASS_AIRFLOW, "TYPE_MASS_AIR_FLOW");

            Param coolantParam = SharedPrefs.getBoolean("pref_degree_celcius", true) ? Params.COOLANT_TEMP_C : Params.COOLANT_TEMP_F;
            makeParamSubscription(conn, coolantParam, "TYPE_COOLANT_TEMP");
        }
    }

    @Override
    protected void disconnect() {
        shutdownVinliConnection();
    }

    @Override
    public String getDefaultDashboardKeys() {

        // Same keys as the Torque default list minus TYPE_FUEL_PRESSURE, which this source does
        // not subscribe to.
        return "TYPE_SPEED," + "TYPE_RPM," + "TYPE_BATTERY_VOLTAGE," + "TYPE_ENGINE_LOAD," +
                "TYPE_ACCELERATION_X," + "TYPE_ACCELERATION_Y," + "TYPE_ACCELERATION_Z," +
                "TYPE_COOLANT_TEMP,";
    }

    @Override
    public String getAllDashboardKeys() {
        // Saved order comes first, then any of the ten known keys missing from it are appended in
        // allKeys order; the trailing comma in the test keeps a key from matching part of another.
        String savedKeys = SharedPrefs.getString(getDashboardOrderSharedPrefKey(), getDefaultDashboardKeys());
        String allKeys = getDefaultDashboardKeys() + "TYPE_MASS_AIR_FLOW," + "TYPE_FUEL_LEVEL,";
        String[] tempKeys = allKeys.split(",");

        for(int i = 0; i < tempKeys.length; i++) {
            if(!savedKeys.contains(tempKeys[i] + ",")) {
                savedKeys += tempKeys[i] + ",";
            }
        }
        return savedKeys;
    }

    @Override
    public String getDashboardOrderSharedPrefKey() {
        return "DASHBOARD_DATA_ORDER_VINLI";
    }

    /**
     * Close Vinli connection and unsubscribe subscriptions
     */
    private void shutdownVinliConnection() {

        vinliConnectionObservable = null;

        try {
            if (subscription != null) {
                subscription.unsubscribe();
                // Set to null so a later connect builds a new group and makeParamSubscription is
                // never given a finished one.
                subscription = null;
            }
        } catch (Exception ex) {
            Log.e(LOGTAG, "" + ex.getMessage());
        }
    }

    /**
     * Utility that creates the observables for params of interest
     *
     * @param conn  the Vinli device connection
     * @param param the parameter to observe
     * @param key   the dashboard key the values are reported under
     */
    private <T> void makeParamSubscription(Observable<DeviceConnection> conn, final Param<T> param, final String key) {
        // subscription must already be set by connect, since the new stream is added to it.
        // flatMap turns each DeviceConnection into that connection's stream for this parameter; an
        // error ends the stream quietly, and no further values arrive for this key until the next
        // connect.
        subscription.add(
            conn.flatMap(new Func1<DeviceConnection, Observable<T>>() {
                @Override
                public Observable<T> call(DeviceConnection dc) {
                    return dc.observe(param);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable ignored) {
                }

                @Override
                public void onNext(final T val) {
                    // Values are reported in their toString form, so the number format is whatever
                    // the parameter's type produces.
                    onUpdateListener.onUpdate(key, val.toString());
                }
          }));
    }
}
