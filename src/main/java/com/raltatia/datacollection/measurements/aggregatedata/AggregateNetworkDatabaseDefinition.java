package com.raltatia.datacollection.measurements.aggregatedata;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.List;

public class AggregateNetworkDatabaseDefinition {
    /**
     * Fields that may be saved to the database.
     *
     * @see #buildCreateTableStatements(int, int, String, DbUtils.AddSuffixes)
     */
    public enum SaveableField implements DbField {

        TIME(4016, Long.class),
        NETWORK_TYPE(4016, String.class),
        NETWORK_TYPE_INT(4036, String.class),
        SS_STATE(4036, Integer.class),
        SS_ROAMING(4036, Integer.class),
        SAMPLES(4016, Long.class);

        final int sinceVersion;
        final Class valueType;

        SaveableField(int sinceVersion, Class rawType) {
            this.valueType = rawType;
            this.sinceVersion = sinceVersion;
        }

        @NonNull
        @Override
        public final String getColumnName() {
            return this.name();
        }

        @Override
        public final Class getValueType() {
            return this.valueType;
        }

        @Override
        public final int getVersion() {
            return this.sinceVersion;
        }
    }

    @NonNull
    public static String buildColumnsSql(DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getColumnDefinitions(SaveableField.values(), addSuffixes);
    }

    /**
     * Callback for the database helper
     *
     * @param oldVersion    the old version number of the DB
     * @param newVersion    the new version number of the DB
     * @param resultTable   the table name
     * @param addSuffixes   suffix policy for the columns
     * @return a list of SQL commands (most of the time, only one) that needs to be executed by the
     *         helper
     */
    @NonNull
    public static List<String> buildCreateTableStatements(
            int oldVersion,
            int newVersion,
            String resultTable,
            DbUtils.AddSuffixes addSuffixes) {
        return DbUtils.getCreateTableStatements(oldVersion, newVersion, resultTable, SaveableField.values(), addSuffixes);
    }
}
