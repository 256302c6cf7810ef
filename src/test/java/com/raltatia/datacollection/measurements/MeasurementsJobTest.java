package com.raltatia.datacollection.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.TestSdk;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurement;
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurement;
import com.raltatia.datacollection.measurements.base.WifiScanMeasurement;
import com.raltatia.datacollection.measurements.continuous.ServiceStateMonitor;
import com.raltatia.datacollection.measurements.continuous.SignalStrengthMonitor;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.routines.Routine;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.schedules.ScheduleManager.Event;
import com.raltatia.datacollection.schedules.SchedulePeriodic;
import com.raltatia.datacollection.sending.SendSingleDatabase;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standin.raltatia.RaltatiaServer;

/**
 * Job 5: a core measurement runs its parts (time, battery, screen, Wi-Fi, sensors, cells, ...) and
 * stores them as one row of the composite_measurements table; the telephony monitors feed signal and
 * service state; a routine's Wi-Fi scan stores a row per network, uploaded with the composite row
 * of its run; the bound UiMeasurementListenerService sends each UI measurement to its registered
 * Messenger clients.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementsJobTest {

    @Test
    public void coreMeasurementStoresOneRowOfItsParts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.reset();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));

        CoreMeasurement measurement = new CoreMeasurement();
        final CountDownLatch finished = new CountDownLatch(1);
        measurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                finished.countDown();
            }
        });
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        long before = System.currentTimeMillis();
        measurement.perform(new MeasurementInstruction("core",
                MeasurementManager.MeasurementClass.CORE, null, true));
        Sensor lightSensor = sensors.getDefaultSensor(Sensor.TYPE_LIGHT);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(lightSensor).setValues(new float[]{420f}).setTimestamp(1).build(), lightSensor);

        assertTrue("core measurement finished", Clock.await(finished, 20));
        Cursor cursor = MeasurementDatabase.getInstance().getDatabase()
                .rawQuery("select * from composite_measurements", null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("TIME")) >= before);
            assertEquals(50f, cursor.getFloat(cursor.getColumnIndexOrThrow("BAT_LEVEL")), 0.01f);
            assertEquals(420f, cursor.getFloat(cursor.getColumnIndexOrThrow("LIGHT")), 0.01f);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void sessionStoresItsStartAndEndAsOneRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.reset();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        CoreMeasurementSession session = new CoreMeasurementSession();
        for (MeasurementManager.SessionPoint point : MeasurementManager.SessionPoint.values()) {
            final CountDownLatch finished = new CountDownLatch(1);
            OnFinishListener listener = new OnFinishListener() {
                @Override
                public void onFinish() {
                    finished.countDown();
                }
            };
            session.addOnFinishListener(listener);
            session.perform(new MeasurementInstruction("screen_session",
                    MeasurementManager.MeasurementClass.CORE_SESSION, point.name(), true));
            assertTrue(point + " finished", Clock.await(finished, 20));
            session.removeOnFinishListener(listener);
        }

        Cursor cursor = session.getCursor();
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(50f, cursor.getFloat(cursor.getColumnIndexOrThrow("BAT_LEVEL_START")), 0.01f);
            assertEquals(50f, cursor.getFloat(cursor.getColumnIndexOrThrow("BAT_LEVEL_END")), 0.01f);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void telephonyMonitorsFeedSignalAndServiceStateMeasurements() throws Exception {
        TestSdk.reset();
        TelephonyManager manager = TelephonyUtilsFactory.getInstance().getTelephonyManagers().get(0);
        SignalStrengthMonitor.getInstance().start();
        ServiceStateMonitor.getInstance().start();
        try {
            ServiceState serviceState = new ServiceState();
            serviceState.setState(ServiceState.STATE_IN_SERVICE);
            SignalStrength signalStrength = new SignalStrength();
            awaitListening(manager);
            shadowOf(manager).setSignalStrength(signalStrength);
            shadowOf(manager).setServiceState(serviceState);

            Saveable signal = await(new SignalStrengthMeasurement(), manager);
            ContentValues row = signal.toContentValues(new ContentValues());
            // A new SignalStrength reports the GSM strength as unknown (99), stored as null
            assertEquals(99, signalStrength.getGsmSignalStrength());
            assertNull(row.get("GSM_SIGNAL_STRENGTH"));
            ContentValues state = await(new ServiceStateMeasurement(), manager).toContentValues(new ContentValues());
            assertEquals(Integer.valueOf(ServiceState.STATE_IN_SERVICE), state.getAsInteger("SS_STATE"));
        } finally {
            SignalStrengthMonitor.getInstance().stop();
            ServiceStateMonitor.getInstance().stop();
        }
    }

    @Test
    public void telephonyMonitorRestartedRightAfterStopListensAgain() throws Exception {
        TestSdk.reset();
        TelephonyManager manager = TelephonyUtilsFactory.getInstance().getTelephonyManagers().get(0);
        SignalStrengthMonitor monitor = SignalStrengthMonitor.getInstance();
        monitor.start();
        awaitListening(manager);
        // stop() drops the measured signal; the restart must listen again
        monitor.stop();
        monitor.start();
        try {
            awaitListening(manager);
            shadowOf(manager).setSignalStrength(new SignalStrength());

            assertTrue("signal measured after the restart", await(new SignalStrengthMeasurement(), manager) != null);
        } finally {
            monitor.stop();
        }
    }

    /**
     * Waits until the monitors' listeners are registered on their handler threads.
     */
    private static void awaitListening(TelephonyManager manager) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(manager).getListener() == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
    }

    private static Saveable await(MultiSimMeasurement measurement, TelephonyManager manager) throws InterruptedException {
        for (int i = 0; i < 200 && measurement.getResultsByManager().get(manager) == null; i++) {
            Thread.sleep(10);
        }
        return measurement.getResultsByManager().get(manager);
    }

    @Test
    public void wifiScanRoutineStoresEachNetworkAndUploadsItWithItsCompositeRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSdk.reset();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult network = new ScanResult();
        network.SSID = "car-hotspot";
        network.BSSID = "02:00:00:00:00:01";
        network.level = -55;
        network.frequency = 2412;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(network));

        // Both the scan and the core measurement of the routine's run finish
        final CountDownLatch finished = new CountDownLatch(2);
        OnFinishListener listener = new OnFinishListener() {
            @Override
            public void onFinish() {
                finished.countDown();
            }
        };
        WifiScanMeasurement.getInstance().addOnFinishListener(listener);
        MeasurementManager.MeasurementClass wifiScan = MeasurementManager.MeasurementClass.CORE_X_WIFISCAN;
        wifiScan.addOnFinishListener(listener);
        RoutineManager manager = RoutineManager.getInstance();
        manager.updateRoutine(Routine.getBuilder().setName("wifiscan")
                .setMeasurementSchedule(wifiScan, new SchedulePeriodic(Event.DEVICE_BOOT, 60000L, 3600000L)).build());
        manager.handleEvent(Event.PERIODIC, "wifiscan");
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertTrue("scan and core measurement finished", Clock.await(finished, 20));
        WifiScanMeasurement.getInstance().removeOnFinishListener(listener);
        wifiScan.removeOnFinishListener(listener);

        RaltatiaServer server = TestSdk.startServer();
        try {
            Installation.getInstance().setRunSpeed(2);
            SendSingleDatabase.getInstance(TestSdk.CLIENT).uploadTable(wifiScan, (HasDbTable) wifiScan.getMeasurement(),
                    MeasurementDatabase.getInstance(), SendSingleDatabase.SendSchedule.STANDARD);
            String text;
            try (InputStream in = new URL(server.url() + "/uploads").openStream()) {
                text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            }
            JSONObject upload = new JSONArray(text).getJSONObject(0);
            assertEquals("core_x_wifiscan", upload.getString("class"));
            assertEquals(64, upload.getString("hmac").length());
            JSONObject row = new JSONObject(upload.getString("body")).getJSONArray("reports").getJSONObject(0);
            assertEquals("car-hotspot", row.getString("WS_SSID"));
            assertEquals("wifiscan", row.getString("name"));
            assertEquals(0, DatabaseUtils.queryNumEntries(MeasurementDatabase.getInstance().getDatabase(), "wifi_scan"));
        } finally {
            TestSdk.stopServer(server);
        }
    }

    @Test
    public void boundUiListenerServiceSendsEachUiMeasurementToItsClients() throws Exception {
        TestSdk.reset();
        UiMeasurementListenerService service = Robolectric.setupService(UiMeasurementListenerService.class);
        Messenger serviceMessenger = new Messenger(service.onBind(new Intent()));
        final List<Message> received = new CopyOnWriteArrayList<>();
        final CountDownLatch fields = new CountDownLatch(1);
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                received.add(Message.obtain(message));
                if (message.what == 3) {
                    fields.countDown();
                }
            }
        });
        Message register = Message.obtain(null, 1);
        register.replyTo = client;
        serviceMessenger.send(register);
        shadowOf(Looper.getMainLooper()).idle();

        try {
            new UiMeasurement().perform(new MeasurementInstruction("ui",
                    MeasurementManager.MeasurementClass.UI, null, false));

            assertTrue("fields sent", Clock.await(fields, 10));
            Bundle bundle = received.get(received.size() - 1).getData();
            assertTrue(bundle.containsKey("network_generation"));
        } finally {
            Message unregister = Message.obtain(null, 2);
            unregister.replyTo = client;
            serviceMessenger.send(unregister);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uiMeasurementsPerformedTogetherEachFinish() throws Exception {
        TestSdk.reset();
        UiMeasurement first = new UiMeasurement();
        UiMeasurement second = new UiMeasurement();
        final CountDownLatch firstFinished = new CountDownLatch(1);
        first.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                firstFinished.countDown();
            }
        });
        MeasurementInstruction instruction = new MeasurementInstruction("ui",
                MeasurementManager.MeasurementClass.UI, null, false);
        first.perform(instruction);
        second.perform(instruction);

        assertTrue("first UI measurement finished", Clock.await(firstFinished, 10));
    }

    @Test
    public void reportsDatabaseUpgradeAddsTheNewSharedColumns() throws Exception {
        TestSdk.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A reports table of the version before CONFIG_HASH
        app.deleteDatabase("reports");
        SQLiteDatabase old = app.openOrCreateDatabase("reports", Context.MODE_PRIVATE, null);
        old.execSQL("create table reports (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.setVersion(SemiVariable.SaveableField.CONFIG_HASH.getVersion() - 1);
        old.close();

        TestSdk.reset();
        Cursor cursor = CoreReportDatabase.getInstance().getDatabase().rawQuery("select * from reports", null);
        try {
            assertTrue(cursor.getColumnIndex("CONFIG_HASH") >= 0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void coreReportMeasurementStoresItsRowAndFinishes() throws Exception {
        RuntimeEnvironment.getApplication().deleteDatabase("reports");
        TestSdk.reset();
        CoreReportMeasurement measurement = new CoreReportMeasurement();
        final CountDownLatch finished = new CountDownLatch(1);
        measurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                finished.countDown();
            }
        });
        measurement.perform(new MeasurementInstruction("report",
                MeasurementManager.MeasurementClass.CORE_X_REPORT, null, true));
        assertTrue("report measurement finished", Clock.await(finished, 20));
        Cursor cursor = measurement.getCursor();
        try {
            assertEquals(1, cursor.getCount());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void sessionsDatabaseUpgradeKeepsItsRows() throws Exception {
        TestSdk.reset();
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("sessions");
        SQLiteDatabase old = app.openOrCreateDatabase("sessions", Context.MODE_PRIVATE, null);
        old.execSQL("create table sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("insert into sessions default values");
        old.setVersion(SemiVariable.SaveableField.CONFIG_HASH.getVersion() - 1);
        old.close();

        TestSdk.reset();
        Cursor cursor = new CoreMeasurementSession().getCursor();
        try {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.getColumnIndex("CONFIG_HASH") >= 0);
        } finally {
            cursor.close();
        }
    }
}
