package com.raltatia.datacollection.utils;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.measurements.MeasurementManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds column lists and statements from DbField enums, and runs SQL on the package's databases.
 */
public final class DbUtils {

    /**
     * Whether each column is written once, or twice with the START and END suffixes of a session.
     */
    public enum AddSuffixes {
        NO_SESSION_SUFFIXES,
        ADD_SESSION_SUFFIXES
    }

    private DbUtils() {
    }

    @NonNull
    static String sqlType(@Nullable Class type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Float.class || type == Double.class || type == float.class || type == double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    @NonNull
    private static List<String> names(String name, AddSuffixes addSuffixes) {
        List<String> names = new ArrayList<>();
        if (addSuffixes == AddSuffixes.ADD_SESSION_SUFFIXES) {
            for (MeasurementManager.SessionPoint point : MeasurementManager.SessionPoint.values()) {
                names.add(name + point.suffix);
            }
        } else {
            names.add(name);
        }
        return names;
    }

    /**
     * "NAME TYPE, NAME2 TYPE2", for a create table statement.
     */
    @NonNull
    public static String getCreateStatement(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        StringBuilder sb = new StringBuilder();
        for (DbField field : fields) {
            for (String name : names(field.getColumnName(), addSuffixes)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(name).append(' ').append(sqlType(field.getValueType()));
            }
        }
        return sb.toString();
    }

    @NonNull
    public static String getColumnDefinitions(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getCreateStatement(fields, addSuffixes);
    }

    @NonNull
    public static String getCreateColumns(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getCreateStatement(fields, addSuffixes);
    }

    @NonNull
    public static String buildColumnString(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getCreateStatement(fields, addSuffixes);
    }

    @NonNull
    public static String buildColumns(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getCreateStatement(fields, addSuffixes);
    }

    @NonNull
    public static String buildColumnNames(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getCreateStatement(fields, addSuffixes);
    }

    @NonNull
    public static String getColumns(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getCreateStatement(fields, addSuffixes);
    }

    @NonNull
    public static String getColumnNames(@NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getCreateStatement(fields, addSuffixes);
    }

    /**
     * The "alter table" statements that add to the table the columns that a version after one of
     * the two versions and up to the other added (the order of the two does not matter).
     */
    @NonNull
    public static List<String> getColumnNames(int fromVersion, int toVersion, String table,
                                              @NonNull DbField[] fields, AddSuffixes addSuffixes) {
        List<String> statements = new ArrayList<>();
        int min = Math.min(fromVersion, toVersion);
        int max = Math.max(fromVersion, toVersion);
        for (DbField field : fields) {
            if (field.getVersion() > min && field.getVersion() <= max) {
                for (String name : names(field.getColumnName(), addSuffixes)) {
                    statements.add("ALTER TABLE " + table + " ADD COLUMN " + name + " "
                            + sqlType(field.getValueType()));
                }
            }
        }
        return statements;
    }

    @NonNull
    public static List<String> buildColumnList(int fromVersion, int toVersion, String table,
                                               @NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getColumnNames(fromVersion, toVersion, table, fields, addSuffixes);
    }

    @NonNull
    public static List<String> getColumnNamesRange(int fromVersion, int toVersion, String table,
                                                   @NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getColumnNames(fromVersion, toVersion, table, fields, addSuffixes);
    }

    @NonNull
    public static List<String> getColumnsInRange(int fromVersion, int toVersion, String table,
                                                 @NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getColumnNames(fromVersion, toVersion, table, fields, addSuffixes);
    }

    /**
     * The column names for a SIM: unchanged for the primary SIM, else after the default SIM
     * prefix and the SIM's number.
     */
    @NonNull
    public static List<String> buildColumnNamesForSim(int simNumber, int primarySimNumber,
                                                      String defaultSimPrefix, @NonNull DbField[] fields,
                                                      AddSuffixes addSuffixes) {
        String prefix = simNumber == primarySimNumber ? "" : defaultSimPrefix + simNumber + "_";
        List<String> columns = new ArrayList<>();
        for (DbField field : fields) {
            for (String name : names(field.getColumnName(), addSuffixes)) {
                columns.add(prefix + name);
            }
        }
        return columns;
    }

    /**
     * For a new database (oldVersion 0) the create table statement; otherwise the "alter table"
     * statements of the columns added after oldVersion and up to newVersion.
     */
    @NonNull
    public static List<String> getCreateTableStatements(int oldVersion, int newVersion, String table,
                                                        @NonNull DbField[] fields, AddSuffixes addSuffixes) {
        if (oldVersion <= 0) {
            List<String> statements = new ArrayList<>();
            statements.add("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + getCreateStatement(fields, addSuffixes) + " )");
            return statements;
        }
        return getColumnNames(oldVersion, newVersion, table, fields, addSuffixes);
    }

    @NonNull
    public static List<String> getUpgradeStatements(int newVersion, int oldVersion, String table,
                                                    @NonNull DbField[] fields, AddSuffixes addSuffixes) {
        return getColumnNames(oldVersion, newVersion, table, fields, addSuffixes);
    }

    /**
     * Puts a value of any of the column types; null is stored as NULL.
     */
    public static void putValue(@NonNull ContentValues values, String column, @Nullable Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    public static void addValue(@NonNull ContentValues values, String column, @Nullable Object value) {
        putValue(values, column, value);
    }

    public static void execSql(@NonNull SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    public static void executeSql(@NonNull SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /**
     * Like execSql, but a failing statement is dropped.
     */
    public static void execSqlSafely(@Nullable SQLiteDatabase db, String sql) {
        if (db == null) {
            return;
        }
        try {
            db.execSQL(sql);
        } catch (SQLException ignored) {
        }
    }

    /**
     * Opens the table's database before an upload reads it.
     */
    public static void prepareTable(@Nullable Database database, String tableName) {
        if (database != null) {
            database.getDatabase();
        }
    }

    /**
     * After rows were deleted: once the table is empty its ids start again from 1.
     */
    public static void onRowsDeleted(@Nullable Database database, String tableName) {
        SQLiteDatabase db = database == null ? null : database.getDatabase();
        if (db == null) {
            return;
        }
        if (android.database.DatabaseUtils.queryNumEntries(db, tableName) == 0) {
            try {
                db.delete("sqlite_sequence", "name = ?", new String[]{tableName});
            } catch (SQLException ignored) {
            }
        }
    }

    public static void cleanUpTable(@Nullable Database database, String tableName) {
        onRowsDeleted(database, tableName);
    }
}
