package com.raltatia.datacollection.measurements.videotest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.configurations.VideoTestConfig;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.VideoMeasurementInstruction;
import com.raltatia.datacollection.measurements.speedtest.TestCompletionListener;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows one video test: perform sets its length (the configured test length unless a target is
 * set) and view listener; once the playback is over, its result is built and the completion
 * listeners are told.
 */
public class VideoMeasurement extends AbstractFinishListenable implements SingleMeasurement {
    @NonNull
    public final List<TestCompletionListener> completionListeners = new CopyOnWriteArrayList<>();
    @NonNull
    private final VideoTest test;
    @Nullable
    private final VideoTestConfig config;
    private VideoMeasurementResult result;

    public VideoMeasurement(@NonNull VideoTest test, @Nullable VideoTestConfig config) {
        this.test = test;
        this.config = config;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        if (test.targetDuration <= 0) {
            test.targetDuration = ConfigManager.getInstance().config.getTestLength();
        }
        if (instruction instanceof VideoMeasurementInstruction) {
            test.viewListener = ((VideoMeasurementInstruction) instruction).videoViewListener;
        }
        test.releasedListener = new VideoTest.OnReleasedListener() {
            @Override
            public void onReleased(VideoTest releasedTest) {
                result = new VideoMeasurementResult(releasedTest,
                        config == null ? null : config.resource, config == null ? null : config.quality);
                for (TestCompletionListener listener : completionListeners) {
                    listener.onComplete();
                }
                notifyFinished();
            }
        };
    }

    @Override
    public final Saveable getResult() {
        return result;
    }

    @Override
    public final int getDelay() {
        return (int) Math.max(test.targetDuration, 0);
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST;
    }
}
