package io.vallelin.persistence.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import io.vallelin.persistence.db.dao.WorkReportDao;
import io.vallelin.persistence.db.entity.WorkReportEntity;

/**
 * Holds the work_report table: one row each time a scheduled worker ran.
 */
@Database(entities = {WorkReportEntity.class}, version = 1)
public abstract class WorkReportDb extends RoomDatabase {

    private static volatile WorkReportDb instance;

    public abstract WorkReportDao workReportDao();

    public static WorkReportDb get(Context context) {
        if (instance == null) {
            synchronized (WorkReportDb.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), WorkReportDb.class, "work_report.db").build();
                }
            }
        }
        return instance;
    }
}
