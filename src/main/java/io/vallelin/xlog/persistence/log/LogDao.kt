package io.vallelin.xlog.persistence.log

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.vallelin.xlog.data.LogBody
import io.reactivex.Single

@Dao
interface LogDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertLog(log: LogBody)

    @Delete
    fun deleteLogs(logBody: List<LogBody>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateLog(log: LogBody)

    @Query("SELECT * FROM log LIMIT :limit")
    fun getLogs(limit: Int): Single<List<LogBody>>

    @Query("SELECT COUNT(*) FROM log")
    fun getLogsCount(): Single<Long>
}
