package io.vallelin.xlog.persistence

import androidx.room.Database
import androidx.room.RoomDatabase
import io.vallelin.xlog.data.ExceptionLog
import io.vallelin.xlog.data.LogBody
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao
import io.vallelin.xlog.persistence.log.LogDao

@Database(entities = [ExceptionLog::class, LogBody::class], version = 19701)
abstract class XLogDb : RoomDatabase() {
    abstract fun exceptionLogDao(): ExceptionLogDao
    abstract fun logDao(): LogDao
}
