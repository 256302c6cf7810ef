package com.allefen.automate.dashboard;

import android.app.Activity;

import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import li.vin.my.deviceservice.DeviceConnection;
import li.vin.my.deviceservice.Param;
import li.vin.my.deviceservice.Params;
import li.vin.my.deviceservice.VinliDevices;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Vinli OBD source. Nothing is polled: start() connects to the My Vinli device service and each
 * observed parameter reports its values to the listener on the main thread until stop().
 */
public class ObdDataProvider extends DashboardDataSource {

    private static final String appClientId = "YOUR_VINLI_CLIENT_ID";
    private static final String redirectUrl = "http://www.redirect.example";

    private CompositeSubscription subscription;

    public ObdDataProvider(DataListener listener, Activity activity) {
        super(listener, activity);

        startable = false;
        packageName = "li.vin.my";
        appName = "My Vinli";
        iconRes = R.drawable.ic_vinli_white_24dp;

        checkInstalled(true);
    }

    @Override
    void poll() {
    }

    @Override
    protected void start() {
        // Drops any earlier subscriptions so a repeated start does not report each value twice.
        disconnect();

        if (!VinliDevices.isMyVinliInstalledAndUpdated(context)) {
            VinliDevices.createMyVinliInstallRequestDialog(context).show();
            return;
        }

        Observable<DeviceConnection> conn = VinliDevices.connect(context, appClientId, redirectUrl, false);
        subscription = new CompositeSubscription();

        // Speed arrives in km/h and is converted per value; the coolant unit is fixed when the
        // subscription is made, so a change applies on the next start.
        observe(conn, Params.SPEED_KPH, "TYPE_SPEED");
        observe(conn, Params.RPM, "TYPE_RPM");
        observe(conn, Params.BATTERY_VOLTAGE, "TYPE_BATTERY_VOLTAGE");
        observe(conn, Params.CALCULATED_LOAD_VALUE, "TYPE_ENGINE_LOAD");
        observe(conn, Params.ACCEL_X, "TYPE_ACCELERATION_X");
        observe(conn, Params.ACCEL_Y, "TYPE_ACCELERATION_Y");
        observe(conn, Params.ACCEL_Z, "TYPE_ACCELERATION_Z");
        observe(conn, Params.FUEL_LEVEL_INPUT, "TYPE_FUEL_LEVEL");
        observe(conn, Params.MASS_AIRFLOW, "TYPE_MASS_AIR_FLOW");

        Param coolantParam = SharedPrefs.getBoolean("pref_degree_celcius", true) ? Params.COOLANT_TEMP_C : Params.COOLANT_TEMP_F;
        observe(conn, coolantParam, "TYPE_COOLANT_TEMP");
    }

    @Override
    protected void stop() {
        super.stop();
        disconnect();
    }

    private void disconnect() {
        try {
            if (subscription != null) {
                // Ends every parameter subscription added to it.
                subscription.unsubscribe();
                subscription = null;
            }
        } catch (Exception e) {
            Timber.e(e, "Error closing the Vinli connection");
        }
    }

    /**
     * Reports each value of the parameter under the key, as its text. An error ends that
     * parameter's stream until the next start.
     */
    private <T> void observe(Observable<DeviceConnection> conn, final Param<T> param, final String key) {
        subscription.add(conn.flatMap(new Func1<DeviceConnection, Observable<T>>() {
            @Override
            public Observable<T> call(DeviceConnection dc) {
                return dc.observe(param);
            }
        }).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e, "Vinli %s stream ended", key);
            }

            @Override
            public void onNext(final T value) {
                final String text = "TYPE_SPEED".equals(key) && value instanceof Number
                        && !SharedPrefs.getBoolean("pref_speed_units", true)
                        ? String.valueOf(Math.round(((Number) value).doubleValue() * 0.621371))
                        : value.toString();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDataReceived(key, text);
                        }
                    }
                });
            }
        }));
    }

    @Override
    String getDefaultItems() {
        return "TYPE_SPEED,TYPE_RPM,TYPE_BATTERY_VOLTAGE,TYPE_ENGINE_LOAD,TYPE_ACCELERATION_X,"
                + "TYPE_ACCELERATION_Y,TYPE_ACCELERATION_Z,TYPE_COOLANT_TEMP,";
    }

    /**
     * The saved order first, then each known type it lacks.
     */
    @Override
    String getSavedOrder() {
        String saved = SharedPrefs.getString(getPrefKey(), getDefaultItems());
        String allItems = getDefaultItems() + "TYPE_MASS_AIR_FLOW,TYPE_FUEL_LEVEL,";

        for (String item : allItems.split(",")) {
            if (!saved.contains(item + ",")) {
                saved = saved + item + ",";
            }
        }

        return saved;
    }

    @Override
    String getPrefKey() {
        return "DASHBOARD_DATA_ORDER_VINLI";
    }
}
