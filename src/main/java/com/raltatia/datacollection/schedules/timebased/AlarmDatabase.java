/*
 * Stores one last-create timestamp per alarm name in an SQLite table named alarms, with a NAME
 * column and a LAST_CREATE_TIME column. getInstance opens a shared writable database and keeps it
 * in a static field. Every static query and update reads that field, so getInstance must run
 * before any of them. setAlarm replaces any row for a name, and the readers return 0 or an empty
 * collection when no rows match. Field lists the columns that DbUtils uses to build the create and
 * upgrade statements, and DatabaseHelper rebuilds the table when an upgrade statement fails.
 */
package com.raltatia.datacollection.schedules.timebased;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.DbField;
import com.raltatia.datacollection.utils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmDatabase implements Database
{
    /**
     * Created in the private constructor from RaltaTiaNdcSdk.appContext and used only by
     * getInstance to open the database.
     */
    @Nullable
    private static DatabaseHelper helper;
    /**
     * Shared by all the static methods below, which use it without a null check.
     */
    private static volatile SQLiteDatabase database;
    private static volatile AlarmDatabase instance;

    private AlarmDatabase()
    {
        helper = new DatabaseHelper(RaltaTiaNdcSdk.appContext);
    }


    /**
     * Builds the instance once, and opens the database again whenever `database` is still null.
     * The helper takes RaltaTiaNdcSdk.appContext, so that context must be set before the first
     * call.
     */
    public static AlarmDatabase getInstance()
    {
        // The unlocked check skips the lock once both fields are set. Inside the lock each field
        // is checked again, so concurrent first callers create one instance and open the database
        // once. Both fields are volatile so other threads see the assigned values.
        if (instance == null || database == null)
        {
            synchronized (AlarmDatabase.class)
            {
                if (instance == null)
                {
                    instance = new AlarmDatabase();
                }

                if (database == null)
                {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal.
    private static String escapeQuotes(String value)
    {
        // String.valueOf turns a null String into the text null instead of throwing, and each '
        // becomes '', so it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns LAST_CREATE_TIME from the first row matching jobName. When no row matches,
     * simpleQueryForLong throws SQLiteDoneException, and that is mapped to 0.
     */
    public static long getLastCreateTime(String jobName)
    {
        long ret;
        SQLiteStatement statement = null;
        try
        {
            statement = database.compileStatement("select " + Field.LAST_CREATE_TIME + " from alarms"
                    + " where " + Field.NAME + "='" + escapeQuotes(jobName) + "'");
            ret = statement.simpleQueryForLong();
        }
        catch (SQLiteDoneException e)
        {
            ret = 0;
        }
        finally
        {
            // The statement is closed in every case, including when the query throws.
            if (statement != null)
            {
                statement.close();
            }
        }

        return ret;
    }

    @NonNull
    public static Map<String, Long> getAllLastCreateTimes()
    {
        // Column 0 is NAME and column 1 is LAST_CREATE_TIME, in the order the select lists them.
        // If a name appears in more than one row, the last row read overwrites the earlier one in
        // the map. An empty table gives an empty map.
        Cursor cursor = database.rawQuery("select " + Field.NAME.name() + "," +
                Field.LAST_CREATE_TIME.name() + " from alarms", null);
        Map<String, Long> map = new HashMap<>();
        if (cursor.moveToFirst())
        {
            do
            {
                String name = cursor.getString(0);
                long lastCreateTime = cursor.getLong(1);
                map.put(name, lastCreateTime);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return map;
    }

    public static void deleteAlarm(String name)
    {
        // Removes every row with that name. An unknown name deletes nothing.
        String statement = "delete from alarms where " + Field.NAME + " = '" + escapeQuotes(name) + "'";
        DbUtils.executeSql(database, statement);
    }

    @NonNull
    public static List<String> getAllNames()
    {
        // Returns names in the order the query yields the rows, or an empty list for an empty
        // table.
        Cursor cursor = database.rawQuery("select " + Field.NAME.name() + " from alarms",
                null);
        List<String> names = new ArrayList<>();
        if (cursor.moveToFirst())
        {
            do
            {
                String name = cursor.getString(0);
                names.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    @VisibleForTesting
    public static void clearAlarms()
    {
        database.delete("alarms", null, null);
    }

    /**
     * Deleting before inserting leaves at most one row per name for names written through this
     * method, so getLastCreateTime reads that single row.
     */
    public static void setAlarm(String name, long createTime)
    {
        String statement = "delete from alarms where " + Field.NAME + " = '" + escapeQuotes(name) + "'";
        DbUtils.executeSql(database, statement);

        ContentValues values = new ContentValues();

        values.put(Field.NAME.name(), name);
        values.put(Field.LAST_CREATE_TIME.name(), createTime);

        database.insert("alarms", null, values);
    }

    /**
     * Each id is escaped and the ids are joined with ',' inside the quotes. Ids a and b give not
     * in ('a','b'), which deletes every row whose name is absent from the list.
     */
    public static void deleteAlarmsNotIn(List<String> existIds)
    {
        List<String> escapedIds = new ArrayList<>();
        for (String id : existIds)
        {
            escapedIds.add(escapeQuotes(id));
        }
        String join = TextUtils.join("','", escapedIds);
        String deleteAlarmNotInQuery = "delete from alarms where " + Field.NAME + " not in ('" + join + "')";
        DbUtils.executeSql(database, deleteAlarmNotInQuery);
    }

    /**
     * Each name is bound as a ? argument, so no escaping is needed; each name issues one delete,
     * and an empty list deletes nothing.
     */
    public static void deleteAlarms(@NonNull List<String> names)
    {
        for (String name : names)
        {
            database.delete("alarms", Field.NAME.name() + " = ?", new String[]{name});
        }
    }

    /**
     * count(*) is always one row, so no SQLiteDoneException can occur here; the result is true
     * when at least one row has the name.
     */
    public static boolean hasAlarm(String name)
    {
        SQLiteStatement statement = database.compileStatement(
                "select count(*) from alarms "
                        + "where " + Field.NAME.name() + " = '" + escapeQuotes(name) +
                        "'");
        try
        {
            return statement.simpleQueryForLong() > 0;
        }
        finally
        {
            statement.close();
        }
    }

    @Override
    public final SQLiteDatabase getDatabase()
    {
        return database;
    }

    /**
     * Describes each column to DbUtils. The column name is the constant's name, and the type is
     * given per constant. Both columns share a maximum length of 4000.
     */
    private enum Field implements DbField
    {
        NAME(String.class),
        LAST_CREATE_TIME(Long.class)
        ;

        final Class type;
        final int maxLength;

        Field(Class type)
        {
            this.type = type;
            this.maxLength = 4000;
        }

        @NonNull
        public static List<String> getUpgradeStatements(int newVersion, int oldVersion, String tableName)
        {
            // The versions are passed as newVersion first and then oldVersion, matching this
            // method's own parameter order rather than onUpgrade's.
            return DbUtils.getUpgradeStatements(newVersion, oldVersion, tableName, values(), DbUtils.AddSuffixes.NO_SESSION_SUFFIXES);
        }

        @Override
        public final String getColumnName()
        {
            return name();
        }

        @Override
        public final Class getValueType()
        {
            return type;
        }

        public final int getMaxLength()
        {
            return maxLength;
        }

        /**
         * Both columns are in the table's first version.
         */
        @Override
        public final int getVersion()
        {
            return 0;
        }
    }


    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // The database file shares the name alarms with its table. SQLiteOpenHelper compares
            // the version given here with the stored one and calls onUpgrade when the stored
            // version is lower and onDowngrade when it is higher.
            super(context, "alarms", null, 71000000);
        }

        @Override
        public void onCreate(@NonNull SQLiteDatabase db)
        {
            // The table gets an autoincrement _id plus one column per Field, with the column text
            // built by DbUtils.getCreateColumns.
            String createTable = "create table alarms (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + DbUtils.getCreateColumns(Field.values(), DbUtils.AddSuffixes.NO_SESSION_SUFFIXES) + " )";
            DbUtils.executeSql(db, createTable);
        }

        @Override
        public void onDowngrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // A downgrade runs the same path as an upgrade, with oldVersion greater than
            // newVersion.
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion)
        {
            List<String> upgradeStatements = Field.getUpgradeStatements(newVersion, oldVersion,
                    "alarms");
            try
            {
                for (String statement : upgradeStatements)
                {
                    db.execSQL(statement);
                }
            }
            catch (Exception e)
            {
                // Any failure in an upgrade statement drops the table and recreates it empty. This
                // discards every stored alarm time, whatever the earlier statements changed.
                DbUtils.executeSql(db, "DROP TABLE alarms");
                onCreate(db);
            }
        }
    }

}
