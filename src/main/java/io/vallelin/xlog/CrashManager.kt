package io.vallelin.xlog

import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import javax.inject.Inject

/**
 * Uncaught exceptions whose stack passes through crashPackage, and whose throwing class is in no
 * suppressed package (comma separated), are stored as fatal and uncaught; the handler that was in
 * place before still runs.
 */
class CrashManager @Inject constructor(
    private val logRepository: LogRepository,
    private val configSettings: ConfigSettings
) {

    /** A later register (after reinitialize) takes the place of the earlier one. */
    fun register() {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(Handler(if (current is Handler) current.previous else current))
    }

    private inner class Handler(val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            if (isReported(throwable)) logRepository.endFailedTransaction(throwable, true, true)
            previous?.uncaughtException(thread, throwable)
        }
    }

    fun isReported(throwable: Throwable): Boolean {
        val frames = throwable.stackTrace
        if (frames.isEmpty() || frames.none { it.className.startsWith(configSettings.crashPackage) }) return false
        return configSettings.suppressedPackages.split(",").map { it.trim() }
            .none { it.isNotEmpty() && frames.first().className.startsWith(it) }
    }
}
