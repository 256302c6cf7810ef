/*
 * Supplies wall-clock time in epoch milliseconds and converts seconds to milliseconds (30 becomes
 * 30000), through open methods that subclasses can override.
 */
package io.vallelin.xlog.utils

import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class TimeHelper @Inject constructor() {

    open fun convertSecondsToMillis(time: Long) : Long {

        return TimeUnit.SECONDS.toMillis(time)
    }

    open fun getCurrentTimeInMillis() : Long {

        return Date().time
    }
}
