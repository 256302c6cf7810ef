/*
 * Room DAO for the exception_log table. Rows are inserted with replace-on-conflict, looked up by
 * exact error text, fetched and counted by the uncaught flag and optionally the fatal flag, and
 * deleted as entities. All methods except getCount run synchronously on the calling thread.
 */
package io.vallelin.xlog.persistence.exceptionlog

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.vallelin.xlog.data.ExceptionLog
import io.reactivex.Single

@Dao
interface ExceptionLogDao {

    /**
     * With REPLACE, inserting a row whose primary key already exists overwrites that row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(exceptionLog: ExceptionLog)

    @Delete()
    fun deleteExceptionLogs(rows: List<ExceptionLog>)

    /**
     * message is matched exactly, so % and _ are plain characters. Returns null with no match.
     */
    @Query("SELECT * FROM exception_log WHERE error = :message LIMIT 1")
    fun getExceptionLog(message: String): ExceptionLog?

    @Query("SELECT * FROM exception_log WHERE uncaught = :uncaught LIMIT :limit")
    fun getExceptionLogs(limit: Int,
                         uncaught: Boolean = true): List<ExceptionLog>

    /**
     * This overload adds a fatal filter; a call with only limit, such as getExceptionLogs(5),
     * resolves to the overload above. Neither query has ORDER BY, so which rows come back is not
     * fixed.
     */
    @Query("SELECT * FROM exception_log WHERE fatal = :fatal AND uncaught = :uncaught LIMIT :limit")
    fun getExceptionLogs(limit: Int,
                         fatal: Boolean,
                         uncaught: Boolean = true): List<ExceptionLog>

    @Query("SELECT COUNT(*) FROM exception_log WHERE uncaught = :uncaught")
    fun countExceptionLogs(uncaught: Boolean = true): Int

    @Query("SELECT COUNT(*) FROM exception_log WHERE fatal = :fatal AND uncaught = :uncaught" )
    fun countExceptionLogs(fatal: Boolean, uncaught: Boolean = true): Int

    /**
     * Counts every row whatever its flags are, and returns a Single that runs only when
     * subscribed.
     */
    @Query("SELECT COUNT(*) FROM exception_log")
    fun getCount(): Single<Long>
}
