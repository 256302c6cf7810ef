package com.raltatia.datacollection.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.sending.SendSingleDatabase;
import com.raltatia.datacollection.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import standin.raltatia.RaltatiaServer;

/**
 * Job 6: a manual speed test (latency, download, upload) from CoreSpeedMeasurement against a
 * loopback server that the config names, stored as a row of the speed table and uploaded to the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestJobTest {
    private LoopbackServer server;
    private RaltatiaServer stubServer;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSdk.reset();
        server = new LoopbackServer();
        stubServer = TestSdk.startServer();
        String config = "{\"content\":{\"config\":{\"speedtest\":{"
                + "\"download_duration_fg\":1500,\"upload_duration_fg\":1500,"
                + "\"download_timeout\":3000,\"upload_timeout\":3000,"
                + "\"download_threads\":2,\"upload_threads\":2,\"ping_wait_time\":0,"
                + "\"test_config\":{"
                + "\"public_ip_url\":\"" + server.url("/ip") + "\","
                + "\"latency_servers\":[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/latency") + "\"}],"
                + "\"download_servers\":[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/download") + "\"}],"
                + "\"upload_servers\":[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/upload") + "\"}]"
                + "}}}}}";
        FileOutputStream out = context.openFileOutput("default_config.json", Context.MODE_PRIVATE);
        out.write(config.getBytes("UTF-8"));
        out.close();
        ConfigManager.getInstance().loadDownloadedConfig();
    }

    @After
    public void tearDown() {
        server.close();
        TestSdk.stopServer(stubServer);
    }

    @Test
    public void manualSpeedTestMeasuresAgainstConfiguredServersAndStoresRow() throws Exception {
        CoreSpeedMeasurement measurement = new CoreSpeedMeasurement();
        final CountDownLatch finished = new CountDownLatch(1);
        measurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                finished.countDown();
            }
        });

        measurement.perform(new MeasurementInstruction("manual",
                MeasurementManager.MeasurementClass.CORE_X_SPEED, "manual", true));

        assertTrue("speed test finished", Clock.await(finished, 30));
        assertTrue("upload reached the server", server.uploadedBytes.get() > 0);
        Cursor cursor = CoreSpeedDatabase.getInstance().getDatabase()
                .rawQuery("select * from speed order by _id desc", null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertTrue(cursor.getFloat(cursor.getColumnIndexOrThrow(
                    SpeedMeasurementResult.SaveableField.SP_HTTP_LAT_0_MEAN.name())) > 0);
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow(
                    SpeedMeasurementResult.SaveableField.SP_DL_SIZE.name())) > 0);
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow(
                    SpeedMeasurementResult.SaveableField.SP_DL_SPEED.name())) > 0);
            assertEquals("127.0.0.1", cursor.getString(cursor.getColumnIndexOrThrow("PUBLIC_IP")));
        } finally {
            cursor.close();
        }

        // Collection is running, as the routine processor marks it.
        Installation.getInstance().setRunSpeed(2);
        SendSingleDatabase.getInstance(TestSdk.CLIENT).uploadTable(MeasurementManager.MeasurementClass.CORE_X_SPEED,
                measurement, CoreSpeedDatabase.getInstance(), SendSingleDatabase.SendSchedule.IMMEDIATE);
        String uploads = new String(readAll(new URL(stubServer.url() + "/uploads").openStream()), "UTF-8");
        assertTrue(uploads, uploads.contains("SP_DL_SPEED"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
