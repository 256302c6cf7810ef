package com.raltatia.datacollection.sending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltatia.datacollection.TestSdk;
import com.raltatia.datacollection.measurements.CoreMeasurement;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.raltatia.RaltatiaServer;

/**
 * Job 7: a measurement table goes to the (stand-in) upload endpoint as gzip JSON with the client
 * and HMAC headers; its rows are deleted only when the server accepts them, and each attempt is
 * recorded. Then the rule that decides when an upload is due.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

    private RaltatiaServer server;
    private SQLiteDatabase measurements;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        server = TestSdk.startServer();
        Installation.getInstance().setRunSpeed(2);
        measurements = MeasurementDatabase.getInstance().getDatabase();
        for (long time = 1000; time <= 3000; time += 1000) {
            ContentValues row = new ContentValues();
            row.put("name", "cells");
            row.put("TIME", time);
            measurements.insert("composite_measurements", null, row);
        }
    }

    @After
    public void tearDown() {
        TestSdk.stopServer(server);
    }

    private void upload() {
        SendSingleDatabase.getInstance(TestSdk.CLIENT).uploadTable(MeasurementManager.MeasurementClass.CORE,
                new CoreMeasurement(), MeasurementDatabase.getInstance(), SendSingleDatabase.SendSchedule.STANDARD);
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(measurements, "composite_measurements");
    }

    @Test
    public void acceptedUploadDeletesTheRows() throws Exception {
        upload();
        String text;
        try (InputStream in = new URL(server.url() + "/uploads").openStream()) {
            text = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        JSONArray uploads = new JSONArray(text);
        assertEquals(1, uploads.length());
        JSONObject upload = uploads.getJSONObject(0);
        assertEquals("core", upload.getString("class"));
        assertEquals("test-client", upload.getString("client"));
        assertEquals(64, upload.getString("hmac").length());
        JSONObject body = new JSONObject(upload.getString("body"));
        assertEquals(3, body.getJSONArray("reports").length());
        assertEquals(0, rows());
        assertTrue(SendingDatabase.getLastSendTime(SendSingleDatabase.SendSchedule.STANDARD) > 0);
    }

    @Test
    public void refusedUploadKeepsTheRows() {
        server.uploadStatus = 500;
        upload();
        assertEquals(3, rows());
        assertEquals(0, SendingDatabase.getLastSendTime(SendSingleDatabase.SendSchedule.STANDARD));
        assertTrue(SendingDatabase.getLastCheckTime(SendSingleDatabase.SendSchedule.STANDARD) > 0);
    }

    @Test
    public void rowThatJsonCannotHoldIsNotSentCutShort() throws Exception {
        ContentValues row = new ContentValues();
        row.put("name", "cells");
        row.put("TIME", 4000L);
        row.put("LOC_SPEED", Float.POSITIVE_INFINITY);
        measurements.insert("composite_measurements", null, row);

        upload();

        assertEquals(4, rows());
        try (InputStream in = new URL(server.url() + "/uploads").openStream()) {
            assertEquals("[]", new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    @Test
    public void uploadIsDueByIntervalNetworkAndPreference() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        SendingConfig config = SendingConfig.getInstance();
        long hour = 3600000L;
        long now = System.currentTimeMillis();

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(config.isSendDue(now - hour, 12 * hour, 72 * hour));
        assertTrue(config.isSendDue(now - 13 * hour, 12 * hour, 72 * hour));

        // On mobile data, Wi-Fi first waits for the longer bound; Wi-Fi only never sends
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(config.isSendDue(now - 13 * hour, 12 * hour, 72 * hour));
        assertTrue(config.isSendDue(now - 73 * hour, 12 * hour, 72 * hour));
        PreferenceManager.getPreferences().edit().putString("sendingPreference", "WIFI_ONLY").commit();
        assertFalse(config.isSendDue(now - 73 * hour, 12 * hour, 72 * hour));
        PreferenceManager.getPreferences().edit().putString("sendingPreference", "ALWAYS_ALLOW_3G").commit();
        assertTrue(config.isSendDue(now - 13 * hour, 12 * hour, 72 * hour));

        // No network: not due
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(config.isSendDue(now - 73 * hour, 12 * hour, 72 * hour));
    }
}
