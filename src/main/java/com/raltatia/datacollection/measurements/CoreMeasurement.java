/*
 * Combines many single measurements into one composite result per TelephonyManager. perform passes
 * the instruction to each child, then waits for the longest child delay. A Timer thread then
 * builds one result per manager from the children's results, optionally inserts each into
 * composite_measurements, and notifies the static measurement listeners and the finish listeners.
 * The static lastTimestamp and lastTimeframe are shared by every instance, so a run whose
 * timestamp and instruction name match the previous run is skipped. deleteRows passes an id range
 * to the day and hour aggregate updates, prunes those tables, and deletes the range; getCursor
 * reads the newest rows back.
 */
package com.raltatia.datacollection.measurements;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.base.AppDataUsageMeasurement;
import com.raltatia.datacollection.measurements.base.ApplicationStatusMeasurement;
import com.raltatia.datacollection.measurements.base.BatteryMeasurement;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurement;
import com.raltatia.datacollection.measurements.base.CurrentWifiMeasurement;
import com.raltatia.datacollection.measurements.base.DataUsageMeasurement;
import com.raltatia.datacollection.measurements.base.EsimMeasurement;
import com.raltatia.datacollection.measurements.base.HumidityMeasurement;
import com.raltatia.datacollection.measurements.base.LightMeasurement;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.NetworkCapabilitiesMeasurement;
import com.raltatia.datacollection.measurements.base.OrientationMeasurement;
import com.raltatia.datacollection.measurements.base.PermissionMeasurement;
import com.raltatia.datacollection.measurements.base.PressureMeasurement;
import com.raltatia.datacollection.measurements.base.ProximityMeasurement;
import com.raltatia.datacollection.measurements.base.ScreenMeasurement;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurement;
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurement;
import com.raltatia.datacollection.measurements.base.SignificantMotionMeasurementStrategy;
import com.raltatia.datacollection.measurements.base.StepOccurredMeasurementStrat;
import com.raltatia.datacollection.measurements.base.SubscriptionMeasurement;
import com.raltatia.datacollection.measurements.base.SystemStatusMeasurement;
import com.raltatia.datacollection.measurements.base.TemperatureMeasurement;
import com.raltatia.datacollection.measurements.base.TimeMeasurement;
import com.raltatia.datacollection.measurements.base.TimeMeasurementResult;
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurement;
import com.raltatia.datacollection.measurements.base.WifiOnOffMeasurement;
import com.raltatia.datacollection.measurements.continuous.ContinuousMonitor;
import com.raltatia.datacollection.measurements.invariable.SemiVariable;
import com.raltatia.datacollection.measurements.templates.HasDbTable;
import com.raltatia.datacollection.measurements.templates.HasRequiredListeners;
import com.raltatia.datacollection.measurements.templates.MultiSimMeasurement;
import com.raltatia.datacollection.measurements.templates.OnMeasurementListener;
import com.raltatia.datacollection.measurements.templates.Saveable;
import com.raltatia.datacollection.measurements.templates.SingleMeasurement;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbUtils;
import com.raltatia.datacollection.utils.TelephonyUtilsFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

@Expose
public class CoreMeasurement extends AbstractFinishListenable
        implements HasDbTable,
        HasRequiredListeners,
        MultiSimMeasurement,
        SingleMeasurement {
    /**
     * Timestamp of the last run that was not skipped. It is static, so every instance shares it in
     * perform's skip check. A run that finds no TelephonyManager sets it to 0.
     */
    private static long lastTimestamp;
    private MeasurementInstruction instruction;
    private GenericMeasurementResult latestResult;
    @NonNull
    private final String query = "select * from composite_measurements order by _id desc limit 1000";
    /**
     * Instruction name of the last run that was not skipped; the skip check pairs it with
     * lastTimestamp.
     */
    private static String lastTimeframe = "";

    /**
     * Child measurements run by perform; buildResult merges their results in array order. Two of
     * them read the configured data-use delta interval when this field is initialized, so
     * ConfigManager's config must be loaded before a CoreMeasurement is created.
     */
    private final SingleMeasurement[] measurements = {
            new LocationMeasurement(),
            new ScreenMeasurement(),
            new TimeMeasurement(),
            new SignalStrengthMeasurement(),
            new PressureMeasurement(),
            new LightMeasurement(),
            new TemperatureMeasurement(),
            new HumidityMeasurement(),
            new CellInfoMeasurement(),
            new CurrentWifiMeasurement(),
            new WifiConnectedMeasurement(),
            new ServiceStateMeasurement(),
            new BatteryMeasurement(),
            new OrientationMeasurement(),
            new SignificantMotionMeasurementStrategy(),
            new StepOccurredMeasurementStrat(),
            new SubscriptionMeasurement(),
            new WifiOnOffMeasurement(),
            new DataUsageMeasurement(ConfigManager.getInstance().config.getTargetDtDeltaInterval()),
            new PermissionMeasurement(),
            new ProximityMeasurement(),
            new AppDataUsageMeasurement(ConfigManager.getInstance().config.getTargetDtDeltaInterval()),
            new SystemStatusMeasurement(),
            new ApplicationStatusMeasurement(),
            new EsimMeasurement(),
            new NetworkCapabilitiesMeasurement()
    };

    /**
     * Listeners are static, so one registration receives results from every CoreMeasurement
     * instance.
     */
    @Expose
    public static void addListener(OnMeasurementListener listener) {
        if (!measurementListeners.contains(listener)) {
            measurementListeners.add(listener);
        }
    }

    private static final Set<OnMeasurementListener> measurementListeners = new CopyOnWriteArraySet<>();

    /**
     * Sends latestResult to each registered listener; it may come from an earlier run, or be null
     * if no run has set it yet.
     */
    private void notifyListeners() {
        for (OnMeasurementListener listener : measurementListeners) {
            listener.onMeasurement(latestResult);
        }
    }


    @Expose
    public static void removeListener(OnMeasurementListener listener) {
        measurementListeners.remove(listener);
    }

    /**
     * Builds one composite result for a manager. Multi-SIM children contribute the entry they hold
     * for that manager, and the others contribute their single result. Null entries are skipped.
     * Sub-results are keyed by their class, so a later child producing the same result class
     * replaces an earlier one.
     */
    private GenericMeasurementResult buildResult(final @NonNull TelephonyManager manager) {
        GenericMeasurementResult.Builder raltatiaMeasurementResultBuilder = CoreMeasurementResult.builder();
        raltatiaMeasurementResultBuilder.name = instruction.name;
        for (SingleMeasurement measurement : measurements) {
            Saveable saveable;
            boolean isMultiSim = MultiSimMeasurement.class
                    .isAssignableFrom(measurement.getClass());
            if (isMultiSim) {
                MultiSimMeasurement multiSimMeasurement =
                        (MultiSimMeasurement) measurement;
                saveable = multiSimMeasurement.getResultsByManager().get(manager);
            } else {
                saveable = measurement.getResult();
            }
            if (saveable != null) {
                raltatiaMeasurementResultBuilder.subResults.put(
                        saveable.getClass(),
                        saveable);
            }
        }
        return raltatiaMeasurementResultBuilder.build();
    }

    /**
     * Takes an inclusive _id range: for example, minId 5 and maxId 9 removes rows 5 through 9. A
     * reversed range throws before any table is touched.
     */
    @Override
    public final void deleteRows(int minId, int maxId) {
        MeasurementDatabase.getInstance();
        MeasurementDatabase.getInstance();
        SQLiteDatabase db = MeasurementDatabase.database;
        if (minId > maxId) {
            throw new IllegalStateException("updateAggregateDbs: min>max");
        }

        // The range is passed to the day and hour aggregate updates while its rows are still in
        // composite_measurements; the delete runs last.
        MeasurementDatabase.updateNetworkTypeAggregates(db, minId, maxId, "network_type_day", MeasurementDatabase.Timeframe.DAY);
        MeasurementDatabase.updateNetworkTypeAggregates(db, minId, maxId, "network_type_hour", MeasurementDatabase.Timeframe.HOUR);
        MeasurementDatabase.updateDataUseAggregates(db, minId, maxId, "data_use_day", MeasurementDatabase.Timeframe.DAY);
        MeasurementDatabase.updateDataUseAggregates(db, minId, maxId, "data_use_hour", MeasurementDatabase.Timeframe.HOUR);
        // The second argument is one day or one hour in milliseconds, matching each table's
        // timeframe.
        MeasurementDatabase.pruneAggregateTable("network_type_day", 86400000L);
        MeasurementDatabase.pruneAggregateTable("network_type_hour", 3600000L);
        MeasurementDatabase.pruneAggregateTable("data_use_day", 86400000L);
        MeasurementDatabase.pruneAggregateTable("data_use_hour", 3600000L);

        MeasurementDatabase.getInstance();
        String concat = "delete from composite_measurements where _id<=" + maxId + " and _id>=" + minId;
        DbUtils.execSql(MeasurementDatabase.database, concat);
    }

    @NonNull
    @Override
    public final Set<ContinuousMonitor> getContinuousMonitors() {
        // Unions the continuous monitors of every child that declares them. The HashSet drops
        // monitors returned by more than one child, to the extent their equals allows.
        Set<ContinuousMonitor> monitors = new HashSet<>();
        for (SingleMeasurement singleMeasurement : measurements) {
            if (singleMeasurement instanceof HasRequiredListeners) {
                HasRequiredListeners hasRequiredListeners = (HasRequiredListeners) singleMeasurement;
                monitors.addAll(hasRequiredListeners.getContinuousMonitors());
            }
        }
        monitors.size();
        return monitors;
    }

    @Override
    public final Saveable getResult() {
        return latestResult;
    }

    @Override
    public final int getDelay() {
        // Returns the longest child delay, which perform uses as the timer delay, so the composite
        // is built only after the slowest child's delay. For example, child delays of 0, 500 and
        // 2000 give 2000.
        int delay = -1;
        for (SingleMeasurement measurement : measurements) {
            delay = Math.max(delay, measurement.getDelay());
        }
        return delay;
    }

    @NonNull
    @Override
    public final MeasurementManager.MeasurementClass getMeasurementClass() {
        return MeasurementManager.MeasurementClass.CORE;
    }

    @Override
    public final Database getDatabase() {
        return MeasurementDatabase.getInstance();
    }

    @Override
    public final String getTableName() {
        return "composite_measurements";
    }

    @Override
    public final Cursor getCursor() {
        MeasurementDatabase.getInstance();
        SQLiteDatabase db = MeasurementDatabase.database;
        String sql = query;
        // The caller owns the returned Cursor and must close it.
        return db.rawQuery(sql, null);
    }

    private Map<TelephonyManager, Saveable> resultsByManager;

    @Override
    public final Map<TelephonyManager, Saveable> getResultsByManager() {
        // Before the first timed run fills the map, the device's default TelephonyManager is
        // mapped to latestResult. Each run in perform that is not skipped replaces the whole map.
        if (resultsByManager == null) {
            resultsByManager = new HashMap<>();

            TelephonyManager manager =
                    (TelephonyManager) RaltaTiaNdcSdk.appContext
                            .getSystemService(Context.TELEPHONY_SERVICE);
            resultsByManager.put(manager, latestResult);
        }
        return resultsByManager;
    }

    @Override
    public void perform(MeasurementInstruction measurementInstruction) {
        // Stored before the children run, so the timer task reads this instruction's name and
        // saveResult flag. A later perform call overwrites it, even while an earlier timer is
        // still pending.
        instruction = measurementInstruction;
        for (SingleMeasurement measurement : measurements) {
            measurement.perform(measurementInstruction);
        }
        // A new Timer per call runs the task once on its own background thread, so listeners are
        // notified off the caller's thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling first ends the Timer's thread once this single run completes, even if
                // the task returns early or throws.
                timer.cancel();
                if (instruction == null) {
                    throw new IllegalStateException("Was perform not called?");
                }

                List<TelephonyManager> managers =
                        TelephonyUtilsFactory.getInstance().getTelephonyManagers();

                long timestamp;
                // With no managers the timestamp is 0 and the loop below adds nothing. A run that
                // is not skipped then clears resultsByManager and notifies listeners with the
                // unchanged latestResult.
                if (managers.isEmpty()) {
                    timestamp = 0;
                } else {
                    // The first manager's result is built only to read its timestamp, and the loop
                    // builds it again. The cast relies on TimeMeasurement having supplied a
                    // TimeMeasurementResult.
                    GenericMeasurementResult result = buildResult(managers.get(0));
                    timestamp = ((TimeMeasurementResult) result.getSubResult(TimeMeasurementResult.class)).timestamp;
                }
                String timeframe = instruction.name;
                // Skip when nothing changed since the previous run
                if (timestamp == lastTimestamp && timeframe.equals(lastTimeframe)) {
                    // Because both fields are static, any instance whose run reads the same
                    // timestamp under the same instruction name is also skipped. A skipped run
                    // notifies neither the measurement listeners nor the finish listeners.
                    return;
                }
                lastTimestamp = timestamp;
                lastTimeframe = timeframe;
                // Replaced after the skip check, so a skipped run keeps the previous map.
                resultsByManager = new HashMap<>();

                // Only the first manager's result becomes latestResult, which getResult returns;
                // results for other SIMs are reachable through getResultsByManager.
                boolean isFirst = true;
                for (TelephonyManager manager : managers) {
                    GenericMeasurementResult result = buildResult(manager);
                    resultsByManager
                            .put(manager, result);
                    // When saving, one row is inserted per manager, so two SIMs give two rows per
                    // run. SemiVariable values are filled first and then passed to
                    // toContentValues.
                    if (instruction.saveResult) {
                        MeasurementDatabase.getInstance();
                        ContentValues values = result.toContentValues(SemiVariable.fillContentValues(new ContentValues()));
                        MeasurementDatabase.database.insert("composite_measurements", null, values);
                    }
                    if (isFirst) {
                        isFirst = false;
                        latestResult = result;
                    }
                }
                // Both notifications run after every manager has been processed, so listeners see
                // the finished map and latestResult.
                notifyListeners();
                notifyFinished();
            }
        }, getDelay());
    }
}
