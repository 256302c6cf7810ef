package io.vallelin.xlog.utils

import android.database.SQLException
import android.util.Log
import javax.inject.Inject

open class ExceptionHelper @Inject constructor() {
    open fun getStackTrace(throwable: Throwable): String = Log.getStackTraceString(throwable)
}

/**
 * Runs a database step; a closed database (IllegalStateException) or an SQL failure only skips it.
 */
inline fun tryCatchISEAndSQLE(block: () -> Unit) {
    try {
        block()
    } catch (e: IllegalStateException) {
    } catch (e: SQLException) {
    }
}
