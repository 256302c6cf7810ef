/*
 * Maps each work report to a row of the Room table work_report, with an integer id, a time and a
 * tag, and returns them through the IWorkReport getters. The two indexes help queries that filter
 * or sort on time alone, or on time together with tag.
 */
package io.vallelin.persistence.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import io.vallelin.persistence.model.IWorkReport;

import java.util.Date;

@Entity(tableName = "work_report",
        indices = { @Index("time"), @Index({"time", "tag"}) })
public class WorkReportEntity implements IWorkReport {

    // With autoGenerate, Room treats an id of 0 as unset on insert and lets SQLite assign the next
    // key.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "time")
    public long time;

    @ColumnInfo(name = "tag")
    public String tag;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public long getTime() {
        return time;
    }

    @NonNull
    @Override
    public String toString() {
        // The time is formatted through Date, so it is read as milliseconds since the epoch and
        // shown in the default time zone.
        return "WorkReportEntity{" +
                "id=" + id +
                ", time=" + new Date(time) +
                ", tag='" + tag + '\'' +
                '}';
    }
}
