package com.raltatia.datacollection.sending;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.utils.Database;
import com.raltatia.datacollection.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "sending" table: one row per upload attempt, with its schedule, time, rows, size, duration
 * and response code. The last attempt is the last check; the last successful one the last send.
 */
public class SendingDatabase implements Database {

    static volatile SQLiteDatabase database;
    @Nullable
    private static DatabaseHelper helper;
    private static volatile SendingDatabase instance;

    private SendingDatabase() {
        helper = new DatabaseHelper(RaltaTiaNdcSdk.appContext);
    }

    @NonNull
    public static SendingDatabase getInstance() {
        if (instance == null || database == null) {
            synchronized (SendingDatabase.class) {
                if (instance == null) {
                    instance = new SendingDatabase();
                }
                if (database == null) {
                    database = helper.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public final SQLiteDatabase getDatabase() {
        return database;
    }

    public static long getLastCheckTime(@NonNull SendSingleDatabase.SendSchedule schedule) {
        return DatabaseUtils.longForQuery(database, "SELECT ifnull(max(timestamp), 0) FROM sending WHERE schedule = ?",
                new String[]{schedule.name()});
    }

    public static long getLastSendTime(@NonNull SendSingleDatabase.SendSchedule schedule) {
        return DatabaseUtils.longForQuery(database, "SELECT ifnull(max(timestamp), 0) FROM sending WHERE schedule = ?"
                + " AND success = 1", new String[]{schedule.name()});
    }

    /**
     * Forgets the schedule's attempts, for when their times lie in the future.
     */
    public static void resetSendTimes(@NonNull SendSingleDatabase.SendSchedule schedule) {
        database.delete("sending", "schedule = ?", new String[]{schedule.name()});
    }

    /**
     * Collects one attempt's figures and writes them as a row.
     */
    public static class RowInserter {
        public SendSingleDatabase.SendSchedule sendSchedule;
        public long timestamp;
        public String tableName;
        public long firstId;
        public long lastId;
        public long firstTime;
        public long lastTime;
        public long payloadSize;
        public int rowCount;
        public final List<Integer> rowCounts = new ArrayList<>();
        public long duration;
        public int sendCount;
        private int responseCode = -1;

        public final void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        /**
         * The request got no response.
         */
        public final void markFailed() {
            this.responseCode = -1;
        }

        public final void insert() {
            getInstance();
            ContentValues values = new ContentValues();
            values.put("schedule", sendSchedule == null ? null : sendSchedule.name());
            values.put("timestamp", timestamp);
            values.put("table_name", tableName);
            values.put("first_id", firstId);
            values.put("last_id", lastId);
            values.put("first_time", firstTime);
            values.put("last_time", lastTime);
            values.put("payload_size", payloadSize);
            values.put("row_count", rowCount);
            values.put("row_counts", rowCounts.toString());
            values.put("duration", duration);
            values.put("send_count", sendCount);
            values.put("response_code", responseCode);
            values.put("success", NetworkUtils.isSuccessfulStatus(responseCode) ? 1 : 0);
            database.insert("sending", null, values);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "sending", null, 1);
        }

        @Override
        public void onCreate(@NonNull SQLiteDatabase db) {
            db.execSQL("create table sending (_id INTEGER PRIMARY KEY AUTOINCREMENT, schedule TEXT,"
                    + " timestamp INTEGER, table_name TEXT, first_id INTEGER, last_id INTEGER, first_time INTEGER,"
                    + " last_time INTEGER, payload_size INTEGER, row_count INTEGER, row_counts TEXT, duration INTEGER,"
                    + " send_count INTEGER, response_code INTEGER, success INTEGER)");
        }

        @Override
        public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS sending");
            onCreate(db);
        }
    }
}
