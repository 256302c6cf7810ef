package com.raltatia.datacollection.measurements;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.exceptions.Exceptions;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.LocationMeasurementResult;
import com.raltatia.datacollection.measurements.base.PublicIpMeasurement;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.speedtest.TestCompletionListener;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.measurements.videotest.IntensiveDataOffTransferable;
import com.raltatia.datacollection.measurements.videotest.VideoMeasurement;
import com.raltatia.datacollection.measurements.videotest.VideoTest;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;
import com.raltatia.datacollection.sending.SendSingleDatabase;
import com.raltatia.datacollection.sending.SendingConfig;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a core measurement, a public IP lookup and a location fix alongside a video test. Their
 * results are merged into rows of the "video" table.
 */
@Expose
public class CoreVideoMeasurement extends IntensiveDataOffTransferable implements HasDbTable,
        HasRequiredListeners, SingleMeasurement {


    /**
     * This flag is shared by all instances. perform() does nothing while it is true, and the video
     * completion callback resets it to false.
     */
    protected static boolean sInProgress = false;

    private CoreMeasurement coreMeasurement;

    private PublicIpMeasurement publicIpMeasurement;

    private LocationMeasurement locationMeasurement;

    private VideoMeasurement videoMeasurement;

    private CoreVideoMeasurementResult measurementResult;

    @NonNull
    private final List<TestCompletionListener> listeners = new CopyOnWriteArrayList<>();
    protected VideoTest videoTest;

    private void notifyListeners() {
        Iterator<TestCompletionListener> iterator = listeners.iterator();

        while (iterator.hasNext()) {
            TestCompletionListener listener = iterator.next();
            listener.onComplete();
        }
    }

    @Override
    public final void deleteRows(int startRow, int endRow) {
        // Both bounds are inclusive. For example, deleteRows(5, 8) removes ids 5, 6, 7 and 8.
        DbUtils.execSqlSafely(CoreVideoDatabase.getInstance().getDatabase(), "delete from video where _id >= " + startRow + " AND _id <= " + endRow);
        DbUtils.onRowsDeleted(CoreVideoDatabase.getInstance(), "video");
    }

    @NonNull
    @Override
    public final Set<ContinuousMonitor> getContinuousMonitors() {
        return new CoreMeasurement().getContinuousMonitors();
    }

    @Override
    public final Saveable getResult() {
        return measurementResult;
    }

    @Override
    public final int getDelay() {
        // The result is never below 2500 seconds. The video callback waits up to this long for the
        // three sub-measurements.
        return Math.max(coreMeasurement.getDelay(), 2500);
    }

    @Nullable
    @Override
    public MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST;
    }

    @Override
    public final Database getDatabase() {
        return CoreVideoDatabase.getInstance();
    }

    @NonNull
    @Override
    public final String getTableName() {
        return "video";
    }

    @Override
    public final Cursor getCursor() {
        // Returns at most the newest 1000 rows, highest _id first.
        return CoreVideoDatabase.getInstance().getDatabase().rawQuery("select * from video order by _id desc limit 1000", null);
    }

    @Expose
    @Override
    public void perform(@Nullable MeasurementInstruction measurementInstruction) {
		// A null instruction returns without starting anything, and no listener or finish callback
		// fires.
		if (measurementInstruction == null) {
			return;
		}
		
        if (sInProgress) {
            return;
        }

        IntensiveDataTransferReceiver.prepareTransfer();
        IntensiveDataTransferReceiver.startTransfer();

        // The sub-measurements get a copy with saveResult off, so they store no rows of their own.
        // Only the combined result may be saved, and the caller's original instruction decides
        // whether it is.
        final MeasurementInstruction measurementInstruction2 = new MeasurementInstruction(
                measurementInstruction);
        measurementInstruction2.saveResult = false;

        // The latch counts one for each sub-measurement: core, public IP and location. Each
        // listener is added before its measurement runs, as a known location ends one at once.
        final CountDownLatch countDownLatch = new CountDownLatch(3);
        this.coreMeasurement = new CoreMeasurement();
        this.coreMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public final void onFinish() {
                // The listener removes itself first, so any later finish from the same measurement
                // no longer counts the latch down.
                CoreVideoMeasurement.this.coreMeasurement.removeOnFinishListener(this);
                countDownLatch.countDown();
            }
        });
        this.coreMeasurement.perform(measurementInstruction2);

        this.publicIpMeasurement = new PublicIpMeasurement();
        this.publicIpMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public final void onFinish() {
                CoreVideoMeasurement.this.publicIpMeasurement.removeOnFinishListener(this);
                countDownLatch.countDown();
            }
        });
        this.publicIpMeasurement.perform(measurementInstruction2);

        this.locationMeasurement = new LocationMeasurement();
        this.locationMeasurement.addOnFinishListener(new OnFinishListener() {
            @Override
            public final void onFinish() {
                CoreVideoMeasurement.this.locationMeasurement.removeOnFinishListener(this);
                countDownLatch.countDown();
            }
        });
        this.locationMeasurement.perform(measurementInstruction2);

        // The timestamp is set on the caller's instruction, not on the copy. The video instruction
        // is built from the caller's instruction, so it carries this timestamp.
        measurementInstruction.timestamp = System.currentTimeMillis();
        final VideoMeasurementInstruction videoInstruction;
        // An instruction that already is a VideoMeasurementInstruction is used as is. Any other
        // instruction is wrapped in one.
        if (measurementInstruction instanceof VideoMeasurementInstruction) {
            videoInstruction = (VideoMeasurementInstruction) measurementInstruction;
        } else {
            videoInstruction = new VideoMeasurementInstruction(measurementInstruction);
        }
        if (videoInstruction.videoTestUiListener != null) {
            this.videoTest.callback = videoInstruction.videoTestUiListener;
        }

        this.videoMeasurement = new VideoMeasurement(this.videoTest, videoInstruction.videoTestConfig);

        TestCompletionListener videoTestListener = new TestCompletionListener() {
            @Override
            public final void onComplete() {
                try {
                    // After the timeout, or on interrupt, the code carries on with whatever
                    // sub-results exist at that point.
                    countDownLatch.await(getDelay(), TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    //Do nothing
                }

                sInProgress = false;

                // One combined result is built for each core result. Each one replaces
                // measurementResult, so getResult() returns the last one built.
                for (Saveable result : CoreVideoMeasurement.this.coreMeasurement.getResultsByManager().values()) {
                    GenericMeasurementResult coreResult = (GenericMeasurementResult) result;

                    // When the core result is null, the builder skips it, and the row holds only
                    // the video and public-IP values.
                    if (coreResult != null) {

                        coreResult.setName(videoInstruction.name);

                        // Add Location result
                        LocationMeasurementResult locationResult = (LocationMeasurementResult) locationMeasurement.getResult();
                        // Location is attached only when a location exists and its latitude is
                        // non-zero. A latitude of exactly 0 counts as no fix.
                        if (LocationMeasurementResult.getLatestLocation() != null && LocationMeasurementResult.getLatestLocation().latitude
                                != 0d) {
                            coreResult
                                    .putSubResult(LocationMeasurementResult.class, locationResult);
                        }
                    }
                    CoreVideoMeasurementResult.Builder resultBuilder = CoreVideoMeasurementResult
                            .builder().addSubResult(CoreVideoMeasurement.this.videoMeasurement.getResult())
                            .addSubResult(coreResult)
                            .addSubResult(CoreVideoMeasurement.this.publicIpMeasurement.getResult());

                    measurementResult = new CoreVideoMeasurementResult(resultBuilder);

                    // This is the saveResult of the caller's instruction, not of the copy given to
                    // the sub-measurements.
                    if (videoInstruction.saveResult) {
                        CoreVideoDatabase.getInstance();
                        CoreVideoMeasurementResult videoResult = measurementResult;
                        // The SemiVariable values go in first. Result values with the same key
                        // then overwrite them.
                        ContentValues values = SemiVariable.fillContentValues(new ContentValues());
                        StringBuilder sb = new StringBuilder("Measurement class ");
                        sb.append(videoResult.getClass().getSimpleName());
                        CoreVideoDatabase.sDatabase.insert("video", null, videoResult.toContentValues(values));

                        SendingConfig.getInstance();
                        // The upload runs immediately, and only if the sending config allows this
                        // measurement class.
                        if (SendingConfig.shouldSendImmediately(getMeasurementClass())) {
                            SendSingleDatabase.getInstance(Exceptions.getInstance())
                                    .uploadTable(getMeasurementClass(), CoreVideoMeasurement.this,
                                            CoreVideoDatabase.getInstance(),
                                            SendSingleDatabase.SendSchedule.IMMEDIATE);
                        }
                    }
                }

                // Listeners are notified once after the loop, even when no result was built or
                // saved.
                CoreVideoMeasurement.this.notifyListeners();
                CoreVideoMeasurement.this.notifyFinished();
            }
        };
        this.videoMeasurement.completionListeners.add(videoTestListener);
        this.videoMeasurement.perform(videoInstruction);
    }


}
