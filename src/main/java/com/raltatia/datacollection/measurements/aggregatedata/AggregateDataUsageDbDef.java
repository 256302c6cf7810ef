package com.raltatia.datacollection.measurements.aggregatedata;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class AggregateDataUsageDbDef {

    /**
     * Fields that may be saved to the database.
     *
     * @see #buildCreateTableStatements(int, int, String, DbUtils.AddSuffixes)
     */
    public enum SaveableField implements DbField {
        TIME(Long.class),
        NETWORK_CONNECTION_TYPE(String.class),
        DIRECTION(String.class),
        MIN(Long.class),
        MAX(Long.class),
        TOTAL(Long.class);

        final int sinceVersion;
        final Class valueType;

        SaveableField(Class desiredType) {
            this.valueType = desiredType;
            this.sinceVersion = 3012000;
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
     * @param oldVersion    old version number of the DB
     * @param newVersion    new version number of the DB
     * @param resultTable   Table name
     * @param addSuffixes   Suffix policy for the columns
     * @return a list of SQL commands (most of the time, only one) that needs to be executed by the
     *         helper
     */
    @NonNull
    public static List<String> buildCreateTableStatements(
            int oldVersion,
            int newVersion,
            String resultTable,
            DbUtils.AddSuffixes addSuffixes) {
        List<String> statements = new ArrayList<>();
        if (newVersion < 3012000) {
            // Older database versions create the table without session suffixes
            String columnSql = buildColumnsSql(DbUtils.AddSuffixes.NO_SESSION_SUFFIXES);
            columnSql = " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + columnSql + " )";
            final String createTableStatement = "CREATE TABLE " + resultTable + columnSql;
            statements.add(createTableStatement);

        } else {
            statements = DbUtils.getCreateTableStatements(oldVersion, newVersion, resultTable, SaveableField.values(), addSuffixes);
        }
        return statements;
    }

}
