/*
 * Runs a speed measurement as a chain of latency, download and upload tests, where the end
 * callback of one test starts the next. perform builds the queue, creates a fresh result and
 * starts the first test. The tests call back into onTestStarted, onTestEnded, onTestFailed and
 * onTestStateChanged, which step the shared state with SpeedTestState.next(), start the next
 * queued test and report progress. Between tests, updateReliability compares the live connection
 * with the one stored in the result and records a code for each sub-test. When the queue is empty,
 * the finish listeners and completion listeners are told, unless the static abort flag is set.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementManager;
import com.raltatia.datacollection.measurements.speedtest.download.DownloadTest;
import com.raltatia.datacollection.measurements.speedtest.upload.UploadProviderFactory;
import com.raltatia.datacollection.measurements.speedtest.upload.UploadTest;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.telephony.ConnectionInfo;
import com.raltatia.datacollection.utils.NetworkTypeUtils;
import com.raltatia.datacollection.utils.NetworkTypeUtils.Generation;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the listener of every test it queues, so all progress and completion flows through its
 * callback methods.
 */
public class SpeedMeasurement extends AbstractFinishListenable implements GenericTest.TestListener, SingleMeasurement {
    /**
     * Notified after the inherited finish listeners in notifyFinished2; the copy-on-write list
     * lets listeners be added or removed while that loop iterates.
     */
    @NonNull
    public final List<TestCompletionListener> completionListeners = new CopyOnWriteArrayList<>();
    /**
     * Pending tests in run order; onTestEnded removes and starts index 0, so the list holds only
     * tests not yet started.
     */
    @NonNull
    private ArrayList<GenericTest> tests = new ArrayList<>();
    /**
     * Defaults to a no-op listener so that notifyProgress still has a target when the constructor
     * receives null.
     */
    @Nullable
    private TestProgressListener progressListener = new TestProgressListener() {
        @Override
        public final void onSpeedProgress(SpeedMeasurementResult result, SpeedTestState testState) {

        }
    };
    /**
     * The foreground config values feed the manual fields and the background values feed the
     * others; perform picks one pair depending on whether the instruction type is "manual".
     */
    private int downloadLimit;
    private int manualDownloadLimit;
    private int uploadLimit;
    private int manualUploadLimit;
    /**
     * Taken from the config timeouts and passed to the download and upload tests as their duration
     * argument.
     */
    private int downloadDuration;
    private int uploadDuration;
    /**
     * Read and stepped by the test callbacks; volatile makes each write visible to other threads.
     */
    private volatile SpeedTestState state = SpeedTestState.NOT_STARTED;
    private ConfigManager config;
    private SpeedMeasurementResult result;

    private final ConnectionInfo connectionInfo;
    /**
     * Static, so abort() affects every instance; perform clears it at the start of each run.
     */
    private static boolean aborted = false;

    public SpeedMeasurement() {
        // Passes a null listener, so the no-op default listener is kept.
        this(ConfigManager.getInstance(), null, new ConnectionInfo(RaltaTiaNdcSdk.appContext,
                TelephonyUtilsFactory.getInstance()));
    }

    public SpeedMeasurement(
            ConfigManager config,
            @Nullable TestProgressListener progressListener,
            ConnectionInfo connectionInfo
    ) {
        this.config = config;
        if (progressListener != null) {
            this.progressListener = progressListener;
        }
        this.connectionInfo = connectionInfo;
        // Created here so that getResult returns a result even before perform runs; perform
        // replaces it.
        result = new SpeedMeasurementResult(this.connectionInfo.getConnectionType(), this.connectionInfo.getNetworkType());

        this.manualDownloadLimit = this.config.config.getDownloadDurationFg();
        this.downloadLimit = this.config.config.getDownloadDurationBg();
        this.manualUploadLimit = this.config.config.getUploadDurationFg();
        this.uploadLimit = this.config.config.getUploadDurationBg();

        this.downloadDuration = this.config.config.getDownloadTimeout();
        this.uploadDuration = this.config.config.getUploadTimeout();
    }

    private void addTest(@NonNull GenericTest test) {
        // Each queued test reports back to this instance, which is what chains the tests together.
        test.listener = this;
        tests.add(test);
    }

    /**
     * Compares the live connection with the one stored in the result. A change of connection type
     * records 9 for Wi-Fi or 13 otherwise, stores the new type and stops there. Otherwise, a
     * change of network type while now on mobile records a code chosen by the start and current
     * generations; for example, starting on 3G and now on 4G records 6. result.networkType is
     * never overwritten here, so every check compares against the network type present when the
     * result was created.
     */
    @VisibleForTesting
    private void updateReliability(@NonNull SpeedMeasurementResult.SubTestType subTestType) {
        int networkConnection = connectionInfo.getConnectionType();
        int networkType = connectionInfo.getNetworkType();

        if (result.networkConnectionType != networkConnection) {
            if (networkConnection == ConnectivityManager.TYPE_WIFI) {
                result.updateMax(9 /* WIFI */, subTestType);
            } else {
                result.updateMax(13, subTestType);
            }
            result.networkConnectionType = networkConnection;
            return;
        }

        // Handling showing now as an established Cellular Connection.
        // What needs to happen now is:
        //  -Know if the network has switched
        //  -Resulting reliability will be based on the starting network and the current one.
        boolean hasSwitched = (result.networkType != networkType);
        boolean isNowCellular = (networkConnection == ConnectivityManager.TYPE_MOBILE);
        boolean needToHandle = hasSwitched && isNowCellular;

        // A start generation other than 2G, 3G, 3.5G or 4G records no code.
        if (needToHandle) {
            Generation startNetworkGen = NetworkTypeUtils.getGeneration(result.networkType);
            Generation switchedNetworkGen = NetworkTypeUtils.getGeneration(networkType);

            if (startNetworkGen == Generation.TWO_G) {
                if (switchedNetworkGen == Generation.TWO_G) {
                    result.updateMax(2 /* Mobile 2 to 2 */, subTestType);
                } else if (switchedNetworkGen == Generation.THREE_G || switchedNetworkGen == Generation.THREE_POINT5_G) {
                    result.updateMax(5 /* Mobile 2 to (3 or 3.5) */, subTestType);
                } else if (switchedNetworkGen == Generation.FOUR_G) {
                    result.updateMax(7 /* Mobile 2 to 4 */, subTestType);
                } else {
                    result.updateMax(8 /* Mobile 2 to other */, subTestType);
                }
            } else if (startNetworkGen == Generation.THREE_G || startNetworkGen == Generation.THREE_POINT5_G) {
                if (switchedNetworkGen == Generation.TWO_G) {
                    result.updateMax(10 /* Mobile (3 or 3.5) to 2 */, subTestType);
                } else if (switchedNetworkGen == Generation.THREE_G || switchedNetworkGen == Generation.THREE_POINT5_G) {
                    result.updateMax(3 /* Mobile (3 or 3.5) to (3 or 3.5) */, subTestType);
                } else if (switchedNetworkGen == Generation.FOUR_G) {
                    result.updateMax(6 /* Mobile (3 or 3.5) to 4 */, subTestType);
                } else {
                    result.updateMax(8 /* Mobile (3 or 3.5) to other */, subTestType);
                }
            } else if (startNetworkGen == Generation.FOUR_G) {
                if (switchedNetworkGen == Generation.TWO_G) {
                    result.updateMax(12 /* Mobile 4 to 2 */, subTestType);
                } else if (switchedNetworkGen == Generation.THREE_G || switchedNetworkGen == Generation.THREE_POINT5_G) {
                    result.updateMax(11 /* Mobile 4 to (3 or 3.5)*/, subTestType);
                } else if (switchedNetworkGen == Generation.FOUR_G) {
                    // Mobile 4 to 4 records nothing.
                } else {
                    result.updateMax(8 /* Mobile 4 to other */, subTestType);
                }
            }
        }
        result.networkConnectionType = networkConnection;
    }

    /**
     * Only sets the flag; onTestEnded and onTestFailed read it on their next callback, and perform
     * clears it.
     */
    public static void abort() {
        aborted = true;
    }

    private void notifyProgress(SpeedMeasurementResult results) {
        if (progressListener != null) {
            progressListener.onSpeedProgress(results, state);
        }
    }

    private void reset() {
        tests.clear();
        state = SpeedTestState.NOT_STARTED;
    }

    /**
     * Tells the inherited finish listeners first, then each completion listener.
     */
    private void notifyFinished2() {
        notifyFinished();
        for (TestCompletionListener listener : completionListeners) {
            listener.onComplete();
        }
    }

    /**
     * Steps the state forward, skipping over a DL_PREPARING or UL_PREPARING step, reports progress
     * with that state, then steps once more.
     */
    @Override
    public final synchronized void onTestStarted(SpeedMeasurementResult results) {
        state = state.next();
        if (state == SpeedTestState.DL_PREPARING || state == SpeedTestState.UL_PREPARING) {
            state = state.next();
        }

        this.notifyProgress(results);
        state = state.next();
    }

    /**
     * Advances the state, forcing UL_PREPARING when it lands on DL_STARTED or DL_RUNNING, and
     * stops on ALREADY_COMPLETED. Reliability is recorded for the sub-tests on either side of the
     * step. The next queued test is then started with the same results object; with none left, the
     * run is marked JUST_COMPLETED and finished.
     */
    @Override
    public final synchronized void onTestEnded(SpeedMeasurementResult results) {
        if (aborted) {
            return;
        }

        state = state.next();
        if (state == SpeedTestState.DL_STARTED || state == SpeedTestState.DL_RUNNING) {
            state = SpeedTestState.UL_PREPARING;
        }
        if (state == SpeedTestState.ALREADY_COMPLETED) {
            return;
        }

        if (state == SpeedTestState.DL_PREPARING) {
            this.updateReliability(SpeedMeasurementResult.SubTestType.LATENCY);
            this.updateReliability(SpeedMeasurementResult.SubTestType.DOWNLOAD);
        } else if (state == SpeedTestState.UL_PREPARING) {
            this.updateReliability(SpeedMeasurementResult.SubTestType.DOWNLOAD);
            this.updateReliability(SpeedMeasurementResult.SubTestType.UPLOAD);
        }
        if (!tests.isEmpty()) {
            // The test is removed before it starts, so a callback made from inside start sees the
            // following test at index 0.
            tests.remove(0).start(results);
            notifyProgress(results);
            return;
        }
        if (state != SpeedTestState.ALREADY_COMPLETED) {
            state = SpeedTestState.JUST_COMPLETED;
        }
        this.updateReliability(SpeedMeasurementResult.SubTestType.UPLOAD);
        this.notifyProgress(results);
        // Checked again because abort() may be called while the callbacks above run.
        if (!aborted) {
            this.notifyFinished2();
        }
    }

    @Override
    public final Saveable getResult() {
        return result;
    }

    /**
     * After an abort, the queue is cleared and the state reset. After completion, a failure is
     * ignored. Otherwise progress is reported, but no further test is started from here.
     */
    @Override
    public final void onTestFailed(SpeedMeasurementResult results) {
        if (aborted) {
            reset();
            return;
        }
        if (state == SpeedTestState.JUST_COMPLETED) {
            return;
        }
        notifyProgress(results);
    }

    @Override
    public final int getDelay() {
        return 20000;
    }

    /**
     * Marks the current state's flag, which perform clears through resetFlags. During the ping
     * phase the whole run finishes and the queue is dropped; in any other state the change is
     * handled as the end of the current test.
     */
    @Override
    public final synchronized void onTestStateChanged(SpeedMeasurementResult results) {
        state.flagged = true;

        switch (state) {
            case PING_RUNNING:
                notifyProgress(results);
                notifyFinished2();
                reset();
                return;
            default:
                notifyProgress(results);
                onTestEnded(results);
                return;
        }
    }

    @Override
    @NonNull
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.SPEED;
    }

    @Override
    public void perform(@NonNull MeasurementInstruction instruction) {
        aborted = false;
        // The flags set on the state constants would otherwise carry over from the previous run.
        SpeedTestState.resetFlags();
        reset();

        // Any instruction type other than "manual" uses the background values.
        boolean isAutomatic = !instruction.type.equals("manual");
        final int DownloadTestLimitBytes = isAutomatic ? downloadLimit : manualDownloadLimit;
        final int UploadTestLimitBytes = isAutomatic ? uploadLimit : manualUploadLimit;

        int latencyReps = config.config.getNumPings();
        // The latency test receives the number of configured latency endpoints along with the ping
        // count.
        int numLatencyEndpoints = config.getEndpoints(GenericTest.TestType.LATENCY).size();
        addTest(new LatencyTest(latencyReps, numLatencyEndpoints, config));

        int downloadDurationSec = downloadDuration;
        addTest(new DownloadTest(DownloadTestLimitBytes, downloadDurationSec, config));

        final int uploadDurationSec = uploadDuration;
        addTest(new UploadTest(UploadTestLimitBytes, uploadDurationSec, config, new UploadProviderFactory()));

        // A fresh result captures the connection at the start of this run, which updateReliability
        // later compares against.
        result = new SpeedMeasurementResult(connectionInfo.getConnectionType(), connectionInfo.getNetworkType());
        tests.remove(0).start(result);
        // Marks the latency phase, the state in which onTestStateChanged ends the whole run.
        state = SpeedTestState.PING_RUNNING;
    }
}
