package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.base.AppDataUsageMeasurementResult;
import com.raltatia.datacollection.measurements.base.ApplicationStatusMeasurementResult;
import com.raltatia.datacollection.measurements.base.BatteryMeasurementResult;
import com.raltatia.datacollection.measurements.base.CellInfoMeasurementResult;
import com.raltatia.datacollection.measurements.base.CurrentWifiMeasurementResult;
import com.raltatia.datacollection.measurements.base.DataUsageMeasurementResult;
import com.raltatia.datacollection.measurements.base.EsimMeasurementResult;
import com.raltatia.datacollection.measurements.base.HumidityMeasurementResult;
import com.raltatia.datacollection.measurements.base.LightMeasurementResult;
import com.raltatia.datacollection.measurements.base.LocationMeasurementResult;
import com.raltatia.datacollection.measurements.base.NetworkCapabilitiesMeasurementResult;
import com.raltatia.datacollection.measurements.base.OrientationMeasurementResult;
import com.raltatia.datacollection.measurements.base.PermissionMeasurementResult;
import com.raltatia.datacollection.measurements.base.PressureMeasurementResult;
import com.raltatia.datacollection.measurements.base.ProximityMeasurementResult;
import com.raltatia.datacollection.measurements.base.ScreenMeasurementResult;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurementResult;
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurementResult;
import com.raltatia.datacollection.measurements.base.StepOccurredMeasurementResult;
import com.raltatia.datacollection.measurements.base.SubscriptionMeasurementResult;
import com.raltatia.datacollection.measurements.base.SystemStatusMeasurementResult;
import com.raltatia.datacollection.measurements.base.TemperatureMeasurementResult;
import com.raltatia.datacollection.measurements.base.TimeMeasurementResult;
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurementResult;
import com.raltatia.datacollection.measurements.base.WifiOnOffMeasurementResult;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The composite result of CoreMeasurement: its name and the results of its child measurements,
 * one row with the columns of all of them.
 */
public class CoreMeasurementResult extends GenericMeasurementResult {

    private CoreMeasurementResult() {
    }

    /**
     * The column definitions: the name, then each child result's columns.
     */
    @NonNull
    public static String getColumns(DbUtils.AddSuffixes addSuffixes) {
        String[] parts = {
                "name TEXT",
                LocationMeasurementResult.getColumnNames(addSuffixes),
                ScreenMeasurementResult.getCreateStatement(addSuffixes),
                TimeMeasurementResult.getCreateStatement(addSuffixes),
                SignalStrengthMeasurementResult.getCreateStatement(addSuffixes),
                PressureMeasurementResult.getCreateStatement(addSuffixes),
                LightMeasurementResult.getColumns(addSuffixes),
                TemperatureMeasurementResult.getCreateStatement(addSuffixes),
                HumidityMeasurementResult.getColumns(addSuffixes),
                CellInfoMeasurementResult.buildColumnNames(addSuffixes),
                CurrentWifiMeasurementResult.getCreateStatement(addSuffixes),
                WifiConnectedMeasurementResult.getCreateStatement(addSuffixes),
                ServiceStateMeasurementResult.getCreateStatement(addSuffixes),
                BatteryMeasurementResult.getCreateStatement(addSuffixes),
                OrientationMeasurementResult.getCreateStatement(addSuffixes),
                StepOccurredMeasurementResult.getCreateStatement(addSuffixes),
                SubscriptionMeasurementResult.getCreateStatement(addSuffixes),
                WifiOnOffMeasurementResult.getCreateStatement(addSuffixes),
                DataUsageMeasurementResult.getCreateStatement(addSuffixes),
                PermissionMeasurementResult.getCreateStatement(addSuffixes),
                ProximityMeasurementResult.getCreateStatement(addSuffixes),
                AppDataUsageMeasurementResult.buildColumnsSql(addSuffixes),
                SystemStatusMeasurementResult.getCreateStatement(addSuffixes),
                ApplicationStatusMeasurementResult.buildColumnsSql(addSuffixes),
                EsimMeasurementResult.getCreateStatement(addSuffixes),
                NetworkCapabilitiesMeasurementResult.getColumnNames(addSuffixes)
        };
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    @NonNull
    public static String getColumnDefinitions(DbUtils.AddSuffixes addSuffixes) {
        return getColumns(addSuffixes);
    }

    /**
     * The "alter table" statements for the child results' columns added between the versions.
     */
    @NonNull
    public static List<String> getUpgradeStatements(int oldVersion, int newVersion, String table,
                                                    DbUtils.AddSuffixes addSuffixes) {
        List<String> statements = new ArrayList<>();
        statements.addAll(LocationMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(ScreenMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(TimeMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(SignalStrengthMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(PressureMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(LightMeasurementResult.getColumnsInRange(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(TemperatureMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(HumidityMeasurementResult.getColumnsInRange(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(CurrentWifiMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(WifiConnectedMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(ServiceStateMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(BatteryMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(OrientationMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(StepOccurredMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(SubscriptionMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(WifiOnOffMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(DataUsageMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(PermissionMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(ProximityMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(SystemStatusMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(EsimMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        statements.addAll(NetworkCapabilitiesMeasurementResult.getColumnNames(oldVersion, newVersion, table, addSuffixes));
        return statements;
    }

    @NonNull
    public static List<String> getMigrationSql(int newVersion, int oldVersion, String table,
                                               DbUtils.AddSuffixes addSuffixes) {
        return getUpgradeStatements(oldVersion, newVersion, table, addSuffixes);
    }
}
