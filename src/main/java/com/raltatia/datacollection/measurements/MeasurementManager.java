package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.base.AppDataUsageMeasurement;
import com.raltatia.datacollection.measurements.base.ApplicationStatusMeasurement;
import com.raltatia.datacollection.measurements.base.BatteryMeasurement;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurement;
import com.raltatia.datacollection.measurements.base.EmptyMeasurement;
import com.raltatia.datacollection.measurements.base.HasRecentLocationMeasurement;
import com.raltatia.datacollection.measurements.base.HumidityMeasurement;
import com.raltatia.datacollection.measurements.base.IntensiveDataTransferMeasurement;
import com.raltatia.datacollection.measurements.base.LightMeasurement;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.NetworkCapabilitiesMeasurement;
import com.raltatia.datacollection.measurements.base.ScreenMeasurement;
import com.raltatia.datacollection.measurements.base.StepOccurredMeasurementStrat;
import com.raltatia.datacollection.measurements.base.SystemStatusMeasurement;
import com.raltatia.datacollection.measurements.base.TemperatureMeasurement;
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurement;
import com.raltatia.datacollection.measurements.base.WifiOnOffMeasurement;
import com.raltatia.datacollection.measurements.speedtest.SpeedMeasurement;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.measurements.udptest.CoreUdpMeasurement;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs measurement instructions, at once or after their delay.
 */
@Expose
public class MeasurementManager {

    /**
     * Delayed runs not yet started, by routine name.
     */
    private static final Map<String, Timer> pending = new ConcurrentHashMap<>();

    public static void runMeasurement(@NonNull final MeasurementInstruction instruction) {
        if (instruction.delay <= 0) {
            instruction.measurement.perform(instruction);
            return;
        }
        Timer timer = new Timer();
        Timer previous = pending.put(instruction.name, timer);
        if (previous != null) {
            previous.cancel();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pending.remove(instruction.name);
                timer.cancel();
                instruction.measurement.perform(instruction);
            }
        }, instruction.delay);
    }

    /**
     * Cancels the instruction's run if it still waits for its delay.
     */
    public static void stopMeasurement(@NonNull MeasurementInstruction instruction) {
        Timer timer = pending.remove(instruction.name);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Which end of a session a row's columns belong to, by their suffix.
     */
    public enum SessionPoint {
        START("_START"),
        END("_END");

        public final String suffix;

        SessionPoint(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * The measurements by the names that routines and the config use. Each stands for one shared
     * instance of its measurement.
     */
    @Expose
    public enum MeasurementClass implements SingleMeasurement {
        EMPTY(EmptyMeasurement.class),
        DAILY(EmptyMeasurement.class),
        CORE(CoreMeasurement.class),
        CORE_SESSION(CoreMeasurementSession.class),
        CORE_X_SPEED(CoreSpeedMeasurement.class),
        CORE_X_WIFISCAN(CoreWifiScanMeasurement.class),
        CORE_X_REPORT(CoreReportMeasurement.class),
        CORE_X_UDP(CoreUdpMeasurement.class),
        CORE_X_YOUTUBE_EXOPLAYER_VIDEOTEST(CoreYoutubeExoPlayerVideoMeasurement.class),
        CORE_X_YOUTUBE_MEDIA_PLAYER_VIDEOTEST(CoreYoutubeMediaPlayerVideoMeasurement.class),
        CORE_X_FACEBOOK_MEDIA_PLAYER_VIDEOTEST(CoreFacebookMediaPlayerVideoMeasurement.class),
        CORE_X_RALTATIA_EXOPLAYER_VIDEOTEST(CoreVideoTestMeasurement.class),
        CORE_X_RALTATIA_MEDIA_PLAYER_VIDEOTEST(CoreVideoTestMeasurement.class),
        CORE_X_NETFLIX_MEDIA_PLAYER_VIDEOTEST(CoreVideoTestMeasurement.class),
        UI(UiMeasurement.class),
        SPEED(SpeedMeasurement.class),
        LOCATION(LocationMeasurement.class),
        CURRENT_CELL_LOC(CellInfoMeasurement.class),
        DATA_USAGE(AppDataUsageMeasurement.class),
        LIGHT(LightMeasurement.class),
        TEMPERATURE(TemperatureMeasurement.class),
        HUMIDITY(HumidityMeasurement.class),
        STEP_OCCURRED(StepOccurredMeasurementStrat.class),
        SYSTEM_STATUS(SystemStatusMeasurement.class),
        NETWORK_CAPABILITIES(NetworkCapabilitiesMeasurement.class),
        APPLICATION_STATUS(ApplicationStatusMeasurement.class),
        SCREEN_ON_OFF(ScreenMeasurement.class),
        WIFI_ON_OFF(WifiOnOffMeasurement.class),
        WIFI_CONNECTED(WifiConnectedMeasurement.class),
        POWER_ON_OFF(BatteryMeasurement.class),
        CHECK_BATTERY_LEVEL(BatteryMeasurement.class),
        DEVICE_ON_OFF(DeviceOnOffMeasurement.class),
        CALL_IN_OUT(CallInOutMeasurement.class),
        CHECK_HAS_RECENT_LOCATION(HasRecentLocationMeasurement.class),
        CHECK_INTENSIVE_DATA_TRANSFER(IntensiveDataTransferMeasurement.class);

        public final Class<? extends SingleMeasurement> measurementType;
        private SingleMeasurement measurement;

        MeasurementClass(Class<? extends SingleMeasurement> measurementType) {
            this.measurementType = measurementType;
        }

        /**
         * The shared instance, made on first use.
         */
        @NonNull
        public final synchronized SingleMeasurement getMeasurement() {
            if (measurement == null) {
                measurement = create();
            }
            return measurement;
        }

        @NonNull
        private SingleMeasurement create() {
            if (measurementType == AppDataUsageMeasurement.class) {
                return new AppDataUsageMeasurement(ConfigManager.getInstance().config.getTargetDtDeltaInterval());
            }
            if (measurementType == BatteryMeasurement.class) {
                return new BatteryMeasurement(this);
            }
            if (measurementType == CoreVideoTestMeasurement.class) {
                return new CoreVideoTestMeasurement(this);
            }
            try {
                return measurementType.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + measurementType, e);
            }
        }

        @Override
        public final MeasurementClass getMeasurementClass() {
            return this;
        }

        @Override
        public final void perform(MeasurementInstruction instruction) {
            getMeasurement().perform(instruction);
        }

        @Override
        public final Saveable getResult() {
            return getMeasurement().getResult();
        }

        @Override
        public final int getDelay() {
            return getMeasurement().getDelay();
        }

        @Override
        public final void addOnFinishListener(OnFinishListener listener) {
            getMeasurement().addOnFinishListener(listener);
        }

        @Override
        public final void removeOnFinishListener(OnFinishListener listener) {
            getMeasurement().removeOnFinishListener(listener);
        }
    }
}
