package com.raltatia.datacollection.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.invariable.Installation;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurement;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurementResult;
import com.raltatia.datacollection.measurements.speedtest.TestCompletionListener;
import com.raltatia.datacollection.sending.SendSingleDatabase;
import com.raltatia.datacollection.telephony.ConnectionInfo;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;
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
 * stand-in server; then the rules it rests on: a latency phase that reaches no server ends the test
 * before any transfer, and the upload goes to the server of the fastest latency endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestJobTest {
    private LoopbackServer server;
    private RaltatiaServer stubServer;

    @Before
    public void setUp() throws Exception {
        TestSdk.reset();
        server = new LoopbackServer();
        stubServer = TestSdk.startServer();
        configure("[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/latency") + "\"}]",
                "[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/upload") + "\"}]");
    }

    private void configure(String latencyServers, String uploadServers) throws Exception {
        configure(latencyServers, uploadServers, "");
    }

    /**
     * sections: more config sections after the speed test's, each led by a comma.
     */
    private void configure(String latencyServers, String uploadServers, String sections) throws Exception {
        String config = "{\"content\":{\"config\":{\"speedtest\":{"
                + "\"download_duration_fg\":1500,\"upload_duration_fg\":1500,"
                + "\"download_duration_bg\":1500,\"upload_duration_bg\":1500,"
                + "\"download_timeout\":3000,\"upload_timeout\":3000,"
                + "\"download_threads\":2,\"upload_threads\":2,\"ping_wait_time\":0,"
                + "\"test_config\":{"
                + "\"public_ip_url\":\"" + server.url("/ip") + "\","
                + "\"latency_servers\":" + latencyServers + ","
                + "\"download_servers\":[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/download") + "\"}],"
                + "\"upload_servers\":" + uploadServers
                + "}}" + sections + "}}}";
        FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("default_config.json", Context.MODE_PRIVATE);
        out.write(config.getBytes("UTF-8"));
        out.close();
        ConfigManager.getInstance().loadDownloadedConfig();
    }

    /** Performs the measurement and tells whether it finished within the seconds given. */
    private static boolean performed(CoreSpeedMeasurement measurement, String name, String type, int seconds)
            throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        measurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                finished.countDown();
            }
        });
        measurement.perform(new MeasurementInstruction(name,
                MeasurementManager.MeasurementClass.CORE_X_SPEED, type, true));
        return Clock.await(finished, seconds);
    }

    @After
    public void tearDown() {
        server.close();
        TestSdk.stopServer(stubServer);
    }

    @Test
    public void manualSpeedTestMeasuresAgainstConfiguredServersAndStoresRow() throws Exception {
        CoreSpeedMeasurement measurement = new CoreSpeedMeasurement();
        assertTrue("speed test finished", performed(measurement, "manual", "manual", 30));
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

    @Test
    public void speedTestEndingBeforeTheCoreResultStillStoresItsRow() throws Exception {
        configure("[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/missing") + "\"}]",
                "[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/upload") + "\"}]");
        CoreSpeedMeasurement measurement = new CoreSpeedMeasurement();
        assertTrue("speed test finished", performed(measurement, "manual", "manual", 30));
        Cursor cursor = measurement.getCursor();
        try {
            assertEquals(1, cursor.getCount());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void automaticSpeedTestFinishesWhenItsFollowUpVideoEnds() throws Exception {
        configure("[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/latency") + "\"}]",
                "[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/upload") + "\"}]",
                ",\"background\":{\"video_probability_post_speed\":100},\"video\":{\"test_length\":400,"
                        + "\"tests\":[{\"routine\":\"ExoPlayer-raltatia\",\"probability\":100,"
                        + "\"resource\":\"" + server.url("/video") + "\"}]}");
        CoreSpeedMeasurement measurement = new CoreSpeedMeasurement();
        assertTrue("speed test and its video finished", performed(measurement, "speeds", "periodic", 40));
    }

    private ContentValues runSpeedMeasurement() throws Exception {
        SpeedMeasurement measurement = new SpeedMeasurement(ConfigManager.getInstance(), null,
                new ConnectionInfo(RuntimeEnvironment.getApplication(), TelephonyUtilsFactory.getInstance()));
        final CountDownLatch completed = new CountDownLatch(1);
        measurement.completionListeners.add(new TestCompletionListener() {
            @Override
            public void onComplete() {
                completed.countDown();
            }
        });
        measurement.perform(new MeasurementInstruction("manual",
                MeasurementManager.MeasurementClass.SPEED, "manual", false));
        assertTrue("speed test completed", Clock.await(completed, 30));
        return measurement.getResult().toContentValues(new ContentValues());
    }

    @Test
    public void unreachableLatencyServerEndsTheTestBeforeAnyTransfer() throws Exception {
        configure("[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/missing") + "\"}]",
                "[{\"name\":\"loopback\",\"endpoint\":\"" + server.url("/upload") + "\"}]");

        ContentValues row = runSpeedMeasurement();

        assertEquals(0f, row.getAsFloat("SP_HTTP_LAT_0_SUCC"), 0f);
        assertEquals(Integer.valueOf(-1), row.getAsInteger("SP_HTTP_LAT_0_MIN"));
        assertEquals(Long.valueOf(0), row.getAsLong("SP_DL_SIZE"));
        assertEquals(0, server.uploadedBytes.get());
    }

    @Test
    public void uploadGoesToTheServerOfTheFastestLatencyEndpoint() throws Exception {
        configure("[{\"name\":\"far\",\"endpoint\":\"" + server.url("/slow") + "\"},"
                        + "{\"name\":\"near\",\"endpoint\":\"" + server.url("/latency") + "\"}]",
                "[{\"name\":\"far\",\"endpoint\":\"" + server.url("/nowhere") + "\"},"
                        + "{\"name\":\"near\",\"endpoint\":\"" + server.url("/upload") + "\"}]");

        ContentValues row = runSpeedMeasurement();

        assertEquals("near", row.getAsString("SP_UL_CDN"));
        assertTrue(server.uploadedBytes.get() > 0);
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
