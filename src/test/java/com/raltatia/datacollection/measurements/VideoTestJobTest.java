package com.raltatia.datacollection.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.VideoTestConfig;
import com.raltatia.datacollection.measurements.speedtest.TestCompletionListener;
import com.raltatia.datacollection.measurements.videotest.ExoPlayerVideoTest;
import com.raltatia.datacollection.measurements.videotest.VideoMeasurement;
import com.raltatia.datacollection.measurements.videotest.VideoResource;
import com.raltatia.datacollection.measurements.videotest.VideoTestUIListener;
import com.raltatia.datacollection.TestSdk;
import com.raltatia.datacollection.routines.Routine;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.schedules.ScheduleManager.Event;
import com.raltatia.datacollection.schedules.SchedulePeriodic;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/**
 * Job 6: a video playback on the ExoPlayer test against a loopback stream, followed by
 * VideoMeasurement until its target length, then written as a row's values; a stream that cannot
 * be loaded fails the playback. A routine runs its video test on the config's stream, a good one
 * and then a closed one, each stored as a row.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTestJobTest {

    private static ContentValues play(String url, long targetDuration) throws Exception {
        ExoPlayerVideoTest test = new ExoPlayerVideoTest();
        test.targetDuration = targetDuration;
        VideoMeasurement measurement = new VideoMeasurement(test,
                new VideoTestConfig(new JSONObject("{\"resource\":\"loopback\",\"quality\":\"HD\"}")));
        final CountDownLatch completed = new CountDownLatch(1);
        measurement.completionListeners.add(new TestCompletionListener() {
            @Override
            public void onComplete() {
                completed.countDown();
            }
        });

        measurement.perform(MeasurementInstruction.getDefault());
        test.start(new VideoResource("loopback", url));

        assertTrue("playback completed", Clock.await(completed, 15));
        return measurement.getResult().toContentValues(new ContentValues());
    }

    @Test
    public void playbackRunsToTargetAndIsRecorded() throws Exception {
        TestSdk.reset();
        try (LoopbackServer server = new LoopbackServer()) {
            ContentValues row = play(server.url("/video"), 400);

            assertEquals("STOPPED", row.getAsString("VIDEO_STATE"));
            assertEquals(server.url("/video"), row.getAsString("VIDEO_URL"));
            assertTrue(row.getAsLong("VIDEO_PLAYED") >= 400);
            assertTrue(row.getAsLong("VIDEO_TTFF") >= 0);
            assertEquals("ExoPlayerVideoTest", row.getAsString("VIDEO_PLAYER"));
        }
    }

    @Test
    public void videoTestClassPlaysItsConfiguredStreamAndStoresARow() throws Exception {
        TestSdk.reset();
        try (LoopbackServer server = new LoopbackServer()) {
            MeasurementManager.MeasurementClass videoClass =
                    MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST;
            VideoMeasurementInstruction instruction = new VideoMeasurementInstruction(videoClass, true,
                    new VideoTestConfig(new JSONObject().put("routine", "ExoPlayer-raltatia")
                            .put("resource", server.url("/video"))));
            instruction.startTimeMillis = 400;
            VideoTestUIListener ui = new VideoTestUIListener() {
                @Override
                public void onSeekEnd() {
                }
            };
            instruction.setVideoTestUiListener(ui);
            final CountDownLatch finished = new CountDownLatch(1);
            videoClass.addOnFinishListener(new OnFinishListener() {
                @Override
                public void onFinish() {
                    finished.countDown();
                }
            });

            videoClass.perform(instruction);

            assertSame(ui, ((CoreVideoTestMeasurement) videoClass.getMeasurement()).videoTest.callback);
            assertTrue("video measurement finished", Clock.await(finished, 20));
            Cursor cursor = CoreVideoDatabase.getInstance().getDatabase().rawQuery("select * from video", null);
            try {
                assertEquals(1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals("STOPPED", cursor.getString(cursor.getColumnIndexOrThrow("VIDEO_STATE")));
                assertEquals("ExoPlayerVideoTest", cursor.getString(cursor.getColumnIndexOrThrow("VIDEO_PLAYER")));
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Stores a config whose ExoPlayer test plays the url, as a download would, and loads it.
     */
    private static void loadVideoConfig(String url) throws Exception {
        JSONObject video = new JSONObject().put("test_length", 400).put("tests", new JSONArray()
                .put(new JSONObject().put("routine", "ExoPlayer-raltatia").put("resource", url)));
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "default_config.json").toPath(),
                new JSONObject().put("content", new JSONObject().put("config", new JSONObject().put("video", video)))
                        .toString().getBytes(StandardCharsets.UTF_8));
        ConfigManager.getInstance().loadDownloadedConfig();
    }

    @Test
    public void routineRunsItsVideoTestOnAGoodStreamThenOnAClosedOne() throws Exception {
        TestSdk.reset();
        MeasurementManager.MeasurementClass videoClass =
                MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST;
        RoutineManager manager = RoutineManager.getInstance();
        manager.updateRoutine(Routine.getBuilder().setName("video")
                .setMeasurementSchedule(videoClass, new SchedulePeriodic(Event.DEVICE_BOOT, 60000L, 3600000L)).build());
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try (LoopbackServer server = new LoopbackServer()) {
            String[] urls = {server.url("/video"), "http://127.0.0.1:" + closedPort + "/video"};
            for (String url : urls) {
                loadVideoConfig(url);
                final CountDownLatch finished = new CountDownLatch(1);
                OnFinishListener listener = new OnFinishListener() {
                    @Override
                    public void onFinish() {
                        finished.countDown();
                    }
                };
                videoClass.addOnFinishListener(listener);
                manager.handleEvent(Event.PERIODIC, "video");
                assertTrue(url + " finished", Clock.await(finished, 20));
                videoClass.removeOnFinishListener(listener);
            }
        } finally {
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "default_config.json").delete();
            ConfigManager.getInstance().loadDownloadedConfig();
        }
        Cursor cursor = CoreVideoDatabase.getInstance().getDatabase()
                .rawQuery("select VIDEO_STATE from video order by _id", null);
        try {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("STOPPED", cursor.getString(0));
            cursor.moveToNext();
            assertEquals("FAILED", cursor.getString(0));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void streamThatCannotBeLoadedFailsThePlayback() throws Exception {
        TestSdk.reset();
        try (LoopbackServer server = new LoopbackServer()) {
            ContentValues row = play(server.url("/missing"), 400);

            assertEquals("FAILED", row.getAsString("VIDEO_STATE"));
            assertEquals(Long.valueOf(-1), row.getAsLong("VIDEO_TTFF"));
        }
    }
}
