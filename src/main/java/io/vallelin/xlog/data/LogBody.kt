package io.vallelin.xlog.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "log", indices = [Index("level", "tag", "message", "stacktrace")])
data class LogBody(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "level") val level: Int,
    @ColumnInfo(name = "tag") val tag: String?,
    @ColumnInfo(name = "message") val message: String,
    @ColumnInfo(name = "created") val created: Long,
    @ColumnInfo(name = "install_id") val installId: String,
    @ColumnInfo(name = "stacktrace") val stackTrace: String?
)
