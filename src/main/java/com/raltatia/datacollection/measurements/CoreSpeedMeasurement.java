/*
 * Runs a speed test together with core, public IP and location measurements, stores their combined
 * result in the speed table, and may then chain a video test or a UDP test before reporting itself
 * finished. perform launches the three side measurements with saving off, creates a
 * SpeedMeasurement and registers a completion listener. That listener waits for the core result,
 * builds and inserts the rows, notifies this class's own completion listeners, optionally uploads,
 * and then picks one follow-up. A static running flag, shared by all instances, lets only a manual
 * run interrupt a test in progress. The table methods expose CoreSpeedDatabase's speed table for
 * upload and deletion.
 */
package com.raltatia.datacollection.measurements;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.VideoTestConfig;
import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.LocationMeasurementResult;
import com.raltatia.datacollection.measurements.base.PublicIpMeasurement;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurement;
import com.raltatia.datacollection.measurements.speedtest.TestCompletionListener;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.measurements.udptest.CoreUdpMeasurement;
import com.raltatia.datacollection.measurements.videotest.IntensiveDataOffTransferable;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;
import com.raltatia.datacollection.sending.SendSingleDatabase;
import com.raltatia.datacollection.sending.SendingConfig;
import com.raltatia.datacollection.telephony.ConnectionInfo;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbUtils;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;
import com.raltatia.datacollection.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Expose
public class CoreSpeedMeasurement extends IntensiveDataOffTransferable
        implements HasDbTable, HasRequiredListeners, SingleMeasurement {
    /**
     * These are notified after the rows are written; the copy-on-write list lets listeners be
     * added while a completion is being dispatched.
     */
    @NonNull private final transient List<TestCompletionListener> completionListeners =
            new CopyOnWriteArrayList<>();
    /**
     * Static, so it spans instances; it is set when perform starts a test and cleared in the
     * completion listener.
     */
    private static boolean running = false;

    @Nullable private SpeedMeasurement speedMeasurement;
    private CoreMeasurement coreMeasurement;
    private PublicIpMeasurement publicIpMeasurement;
    private LocationMeasurement locationMeasurement;
    /**
     * Holds the last combined result built on completion and stays null until a test has
     * completed.
     */
    private CoreSpeedMeasurementResult result;
    
    /**
     * When set, perform gives it the new side measurements before passing it to SpeedMeasurement.
     */
    private transient SpeedTestProgressListener progressListener;

    @NonNull
    @Override public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_SPEED;
    }

    @Override public final int getDelay() {
        // The delay is at least 20 seconds: a core delay of 5000 ms gives 20000, and one of 30000
        // gives 30000. The same value bounds the wait for the core result on completion.
        return Math.max(coreMeasurement.getDelay(), 20000);
    }

    @Expose
    @Override public void perform(@NonNull final MeasurementInstruction instruction) {
        // Only a manual test may interrupt a running one
        if (running) {
            // This uses equals, while the follow-up check uses equalsIgnoreCase, so only the exact
            // lowercase name interrupts a running test.
            if (!instruction.name.equals("manual")) {
                return;
            } else {
                SpeedMeasurement.abort();
            }
        }
        IntensiveDataTransferReceiver.prepareTransfer();
        IntensiveDataTransferReceiver.startTransfer();
        running = true;

        MeasurementInstruction fakeInstruction = new MeasurementInstruction(instruction);
        // Side measurements get a copy with saving off, so only this class writes a row; the
        // caller's instruction still controls saving below.
        fakeInstruction.saveResult = false;
        coreMeasurement = new CoreMeasurement();
        // The rows need the core result, which CoreMeasurement builds on its timer: completion
        // waits for it (at most getDelay() ms), as the speed test may end first.
        final CountDownLatch coreFinished = new CountDownLatch(1);
        coreMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override public void onFinish() {
                // The listener unregisters itself, so it fires only for this run.
                coreMeasurement.removeOnFinishListener(this);
                coreFinished.countDown();
            }
        });
        coreMeasurement.perform(fakeInstruction);
        publicIpMeasurement = new PublicIpMeasurement();
        publicIpMeasurement.perform(fakeInstruction);
        locationMeasurement = new LocationMeasurement();
        locationMeasurement.perform(fakeInstruction);

        // Stamped after the side measurements are launched and before the speed test starts.
        instruction.startTime = System.currentTimeMillis();
        final ConfigManager configManager = ConfigManager.getInstance();

        if (progressListener != null) {
            progressListener.coreMeasurement = coreMeasurement;
            progressListener.locationMeasurement = locationMeasurement;
            progressListener.publicIpMeasurement = publicIpMeasurement;
        }
        this.speedMeasurement = new SpeedMeasurement(configManager, progressListener,
                new ConnectionInfo(RaltaTiaNdcSdk.appContext, TelephonyUtilsFactory.getInstance()));
        speedMeasurement.completionListeners.add(new TestCompletionListener() {
            @Override public void onComplete() {
                try {
                    // await returns false on timeout, and the rows are then built anyway.
                    coreFinished.await(getDelay(), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Carries on with the core results there are
                }
                running = false;
                // One row is built per core result held by the manager, each named after the
                // caller's instruction; result ends up holding the last one built.
                for (Saveable saveable : coreMeasurement.getResultsByManager().values()) {
                    GenericMeasurementResult origCoreSet = (GenericMeasurementResult) saveable;
                    origCoreSet.setName(instruction.name);
                    LocationMeasurementResult locationMeasurementResult =
                            (LocationMeasurementResult) locationMeasurement.getResult();
                    // Location is attached only when a latest location exists and its latitude is
                    // nonzero, so a reading at latitude exactly 0 is left out too.
                    if (LocationMeasurementResult.getLatestLocation() != null
                            && LocationMeasurementResult.getLatestLocation().latitude != 0) {
                        origCoreSet.putSubResult(LocationMeasurementResult.class,
                                locationMeasurementResult);
                    }

                    // The builder skips null parts, such as a missing speed result, and keys parts
                    // by class, so each part appears at most once.
                    result = CoreSpeedMeasurementResult.builder()
                            .addSaveable(speedMeasurement.getResult())
                            .addSaveable(origCoreSet)
                            .addSaveable(publicIpMeasurement.getResult())
                            .build();

                    if (instruction.saveResult) {
                        CoreSpeedDatabase db = CoreSpeedDatabase.getInstance();
                        ContentValues contentValues = result.toContentValues(SemiVariable.fillContentValues(new ContentValues()));
                        db.getDatabase().insert("speed", null, contentValues);
                    }
                }
                // Own listeners run after the rows exist and before any follow-up test starts.
                for (TestCompletionListener completionListener : completionListeners) {
                    completionListener.onComplete();
                }

                SendingConfig.getInstance();
                if (SendingConfig.shouldSendImmediately(getMeasurementClass())) {
                    SendSingleDatabase.getInstance(Exceptions.getInstance())
                            .uploadTable(
                                    getMeasurementClass(), CoreSpeedMeasurement.this,
                                    CoreSpeedDatabase.getInstance(), SendSingleDatabase.SendSchedule.IMMEDIATE
                            );
                }
                // Manual runs never chain a follow-up and finish straight away.
                if (!instruction.name.equalsIgnoreCase("manual")) {
                    // The random percent is compared with video_probability_post_speed, which
                    // counts as 0 when the key is absent.
                    if (ConfigManager.nextRandomPercent()
                            < configManager.config.backgroundConfig.optInt("video_probability_post_speed", 0)) {
                        final VideoTestConfig videoTestConfig = configManager.pickRandomVideoTestConfig();
                        final String videoTestRoutine = videoTestConfig.routine;
                        MeasurementManager.MeasurementClass playerMeasurement = null;
                        // The first player whose label equals the picked routine is used; if none
                        // matches, this measurement finishes without a video.
                        for (Map.Entry<MeasurementManager.MeasurementClass, String> playerLabel :
                                ConfigManager.playerLabels.entrySet()) {
                            if (playerLabel.getValue().equals(videoTestRoutine)) {
                                playerMeasurement = playerLabel.getKey();
                                break;
                            }
                        }
                        // Drawn once, so the video's end either finishes this measurement or starts
                        // the UDP test.
                        final boolean udpAfterVideo = configManager.shouldUseUdpPostSpeed();
                        if (playerMeasurement != null) {
                            // For the two ExoPlayer players, this measurement finishes at once
                            // when the device cannot create an ExoPlayer.
                            boolean needsExoPlayer = playerMeasurement != null
                                    && (playerMeasurement.getMeasurementClass() ==
                                    MeasurementManager.MeasurementClass.CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST
                                    || playerMeasurement.getMeasurementClass() ==
                                    MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST);
                            if (needsExoPlayer
                                    && !Utils.canCreateExoPlayer(RaltaTiaNdcSdk.appContext)) {
                                CoreSpeedMeasurement.this.notifyFinished();
                            } else {
                                VideoMeasurementInstruction videoMeasurementInstruction =
                                        new VideoMeasurementInstruction(
                                                playerMeasurement.getMeasurementClass(), true, videoTestConfig);
                                // Without UDP, the player's finish ends this measurement, and the
                                // listener removes itself after one call.
                                if (!udpAfterVideo) {
                                    final MeasurementManager.MeasurementClass player = playerMeasurement;
                                    player.addOnFinishListener(new OnFinishListener() {
                                        @Override public void onFinish() {
                                            player.removeOnFinishListener(this);
                                            CoreSpeedMeasurement.this.notifyFinished();
                                        }
                                    });
                                }
                                playerMeasurement.perform(videoMeasurementInstruction);
                            }
                        } else {
                            CoreSpeedMeasurement.this.notifyFinished();
                        }
                        // With UDP, the player's finish starts the UDP test, whose own finish then
                        // ends this measurement.
                        if (udpAfterVideo && playerMeasurement != null) {
                            playerMeasurement.addOnFinishListener(new OnFinishListener() {
                                @Override public void onFinish() {
                                    performUdpTest("udp_after_video");
                                }
                            });
                        }
                        // This return keeps the UDP-after-speed branch below from also running.
                        return;
                    }
                    // This is a fresh draw, separate from the one made for the video branch, and
                    // is reached only when no video was chosen.
                    if (configManager.shouldUseUdpPostSpeed()) {
                        performUdpTest("udp_after_speed");
                        return;
                    }
                    CoreSpeedMeasurement.this.notifyFinished();
                    return;
                }
                CoreSpeedMeasurement.this.notifyFinished();
            }
        });
        this.speedMeasurement.perform(instruction);
    }

    private void performUdpTest(@NonNull String name) {
        CoreUdpMeasurement udpMeasurement = new CoreUdpMeasurement();
        // The UDP run is saved under the given name as a CORE_X_UDP measurement.
        udpMeasurement.perform(new MeasurementInstruction(name,
                MeasurementManager.MeasurementClass.CORE_X_UDP, null, true));
        udpMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override public void onFinish() {
                // This measurement finishes only when the UDP test does.
                CoreSpeedMeasurement.this.notifyFinished();
            }
        });
    }

    @NonNull
    @Override public final Set<ContinuousMonitor> getContinuousMonitors() {
        // Monitors come from a new CoreMeasurement, so they are available before perform has
        // created one.
        return new CoreMeasurement().getContinuousMonitors();
    }

    @Override
    public final Database getDatabase() {
        return CoreSpeedDatabase.getInstance();
    }

    @NonNull
    @Override public final String getTableName() {
        return "speed";
    }

    @Override public final Cursor getCursor() {
        // Returns the newest 1000 rows, highest _id first.
        String queryLatest = "select * from speed order by _id desc limit 1000";
        CoreSpeedDatabase database = CoreSpeedDatabase.getInstance();
        return database.getDatabase().rawQuery(queryLatest, null);
    }

    @Override public final void deleteRows(int startId, int endId) {
        SQLiteDatabase db = CoreSpeedDatabase.getInstance().getDatabase();
        // Both bounds are inclusive, so 5 to 8 removes rows 5, 6, 7 and 8; cleanUpTable then runs
        // on the speed table.
        String delete = "delete from speed where _id>=" + startId + " AND _id<=" + endId;
        DbUtils.execSql(db, delete);
        DbUtils.cleanUpTable(CoreSpeedDatabase.getInstance(), "speed");
    }

    @Override public final Saveable getResult() {
        return result;
    }
}
