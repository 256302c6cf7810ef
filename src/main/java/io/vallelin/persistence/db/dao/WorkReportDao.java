package io.vallelin.persistence.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import io.vallelin.persistence.db.entity.WorkReportEntity;

import java.util.List;

@Dao
public interface WorkReportDao {

    @Insert
    long insert(WorkReportEntity workReport);

    @Query("SELECT * FROM work_report WHERE tag = :tag ORDER BY time")
    List<WorkReportEntity> getReports(String tag);
}
