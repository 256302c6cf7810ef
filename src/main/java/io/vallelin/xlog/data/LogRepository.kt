/*
 * Records exceptions and log lines in local storage, then uploads them in batches.
 * endFailedTransaction and log hand work to the executor, which runs it at background priority.
 * Exceptions are matched by an error string: a repeat bumps the stored row's count, and a new one
 * adds a row. Log lines are always added as new rows. After each write a flush check runs: each
 * fatal/uncaught exception bucket is sent once its batch minimum or time interval is met, and logs
 * are sent once a minimum count is reached. Per-bucket flush times kept in SharedPreferences and
 * in-flight markers stop a second upload of the same bucket, or of logs, while one is pending.
 */
package io.vallelin.xlog.data

import android.content.SharedPreferences
import android.os.Process
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.network.LogDataSource
import io.vallelin.xlog.network.exception.ObjectEncoder
import io.vallelin.xlog.persistence.exceptionlog.ExceptionLogDao
import io.vallelin.xlog.persistence.log.LogDao
import io.vallelin.xlog.scheduler.BaseSchedulerProvider
import io.vallelin.xlog.utils.ExceptionHelper
import io.vallelin.xlog.utils.TimeHelper
import io.vallelin.xlog.utils.tryCatchISEAndSQLE
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import retrofit2.Response

@Suppress("unused")
open class LogRepository @Inject constructor(
    private val exceptionHelper: ExceptionHelper,
    @VisibleForTesting val objectEncoder: ObjectEncoder,
    @VisibleForTesting val remoteConfig: RemoteConfig,
    val exceptionDao: ExceptionLogDao,
    val logDao: LogDao,
    private val executor: ExecutorService,
    private val sharedPreferences: SharedPreferences,
    val logRemoteSource: LogDataSource,
    private val timeHelper: TimeHelper,
    internal val schedulerProvider: BaseSchedulerProvider,
    private val device: Device
) {


    /**
     * Collects the subscriptions from log queries and from every upload started by this class.
     */
    internal val disposables = CompositeDisposable()

    /**
     * Holds the bucket keys of exception uploads still pending. A key is added before sending and
     * removed in doFinally, so success and error both release it. The set is synchronized because
     * callbacks run on the io scheduler.
     */
    private val exceptionsInFlight: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    /**
     * True while a log upload is pending. It is claimed by compareAndSet in flushLogsIfNecessary
     * and cleared in pushLogs' doFinally, so only one log batch is sent at a time.
     */
    private val logsInFlight = AtomicBoolean(false)

    @VisibleForTesting
    fun constructErrorStringFromThrowable(throwable: Throwable): String {
        // This string is the lookup key for matching repeats: the top frame's class plus the
        // message. An empty stack trace gives an empty class part.
        return (throwable.stackTrace.firstOrNull()?.className ?: "") + ":" + throwable.localizedMessage
    }


    /**
     * Config flags decide whether caught or uncaught exceptions are stored at all. The caller
     * returns at once because the lookup and write run on the executor.
     */
    open fun endFailedTransaction(
        exception: Throwable,
        fatal: Boolean,
        uncaught: Boolean) {

        executor.execute {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            if ((remoteConfig.configSettings.saveUncaughtXLogs && uncaught)
                || (remoteConfig.configSettings.saveCaughtXLogs && ! uncaught))  {

                val exceptionLog = getException(exception)

                // A null lookup, including when the guarded query never assigns, leads to a fresh
                // row rather than a count update.
                if (exceptionLog != null) updateExceptionInfoCount(
                    exceptionLog,
                    timeHelper.getCurrentTimeInMillis()
                )
                else saveException(exception, fatal, uncaught)

            }

        }

    }


    @VisibleForTesting
    @Synchronized
    fun flushExceptionsIfReady() {

        // Each fatal/uncaught combination is its own bucket with its own timestamp key and
        // in-flight marker. @Synchronized keeps saves from several executor threads from running
        // these checks at the same time.
        flushExceptionsIfReady(false, true)
        flushExceptionsIfReady(false, false)
        flushExceptionsIfReady(true, false)
        flushExceptionsIfReady(true, true)
    }


    @VisibleForTesting
    @Synchronized
    fun flushExceptionsIfReady(fatal: Boolean, uncaught: Boolean) {
        // Stays empty if the guarded query does not assign, and then nothing is pushed.
        var exceptionLogs = listOf<ExceptionLog>()

        tryCatchISEAndSQLE {
            exceptionLogs = exceptionDao.getExceptionLogs(
                remoteConfig.configSettings.batchMax, fatal, uncaught)
        }

        val key = getKeyLastTimeSaved(fatal, uncaught)
        // A value of 0 means this bucket has never had a flush time recorded.
        val lastTimeSaved = sharedPreferences.getLong(key, 0)

        if (exceptionLogs.isNotEmpty()
            && !exceptionsInFlight.contains(key)
            && (isTimeToFlush(
                lastTimeSaved,
                exceptionLogs.size,
                remoteConfig.configSettings.batchMin,
                remoteConfig.configSettings.flushInterval))
        ) {
            pushPacketAndExceptions(exceptionLogs, fatal, uncaught)
        }

        // A bucket's first check only starts its clock. isTimeToFlush is false while lastTimeSaved
        // is 0, so the first stored exception is not sent until a later check.
        if (lastTimeSaved == 0L) saveCurrentFlushTime(fatal, uncaught)
    }


    fun flushLogsIfNecessary() {

        tryCatchISEAndSQLE {
            // Reads up to logBatchMax rows and handles them on the io scheduler. compareAndSet
            // claims the in-flight flag only if it was free, so the count check and the claim
            // cannot race another thread. Query errors are dropped by the empty consumer.
            disposables.add(logDao.getLogs(remoteConfig.configSettings.logBatchMax)
                .observeOn(schedulerProvider.io())
                .subscribe(Consumer<List<LogBody>>{ logs ->
                    if (logs.size >= remoteConfig.configSettings.logBatchMin
                        && logsInFlight.compareAndSet(false, true)) {
                        pushLogs(logs)
                    }
                }, Consumer<Throwable> { })
            )
        }

    }


    fun getException(exception: Throwable): ExceptionLog? {
        var exceptionLog: ExceptionLog? = null
        tryCatchISEAndSQLE {
            exceptionLog = exceptionDao.getExceptionLog(constructErrorStringFromThrowable(exception))
        }
        return exceptionLog
    }


    @VisibleForTesting
    fun getKeyLastTimeSaved(fatal: Boolean, uncaught: Boolean): String {
        // For example, fatal=true and uncaught=false gives "key:last_savedtruefalse".
        return "key:last_saved" + fatal + uncaught
    }


    @VisibleForTesting
    fun isTimeToFlush(lastTimeSaved: Long,
                      rowCount: Int, batchMinimum: Int, maxTime: Long): Boolean {

        // The check is false whenever lastTimeSaved is 0. Otherwise either enough elapsed time or
        // enough rows is sufficient. Example: rowCount 3 with batchMinimum 5 flushes only if the
        // interval has passed.
        return (lastTimeSaved != 0L && (timeHelper.getCurrentTimeInMillis() - lastTimeSaved >= timeHelper.convertSecondsToMillis(maxTime)
                || rowCount >= batchMinimum))
    }


    @JvmOverloads
    fun log(priority: Int, tag: String, message: String, throwable: Throwable? = null): Unit {

        printLn(priority, tag, message)

        if (remoteConfig.configSettings.remoteLogEnabled
            && priority >= remoteConfig.configSettings.logLevel) {

            executor.execute {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                persistLog(priority, tag, message, throwable)
            }

        }

    }

    
    fun mapToExceptionLog(throwable: Throwable, fatal: Boolean, uncaught: Boolean): ExceptionLog {

        val errorString = constructErrorStringFromThrowable(throwable)
        // The occurrence count starts at 1. An empty stack trace gives "" for the class and -1 for
        // the line.
        return ExceptionLog(
            errorString,
            fatal,
            uncaught,
            remoteConfig.configSettings.sdkVersion,
            device.model,
            device.manufacturer,
            timeHelper.getCurrentTimeInMillis(),
            1,
            timeHelper.getCurrentTimeInMillis(),
            throwable.stackTrace.firstOrNull()?.className ?: "",
            throwable.stackTrace.firstOrNull()?.lineNumber ?: -1,
            remoteConfig.appVersion ?: "",
            device.os,
            exceptionHelper.getStackTrace(throwable),
            remoteConfig.configSettings.install_id)

    }


    @WorkerThread
    fun persistLog(priority: Int, tag: String?, message: String, throwable: Throwable? = null): Unit {

        // The stack trace field is "" when no throwable is given.
        val log = LogBody(
            0,
            priority,
            tag,
            message,
            timeHelper.getCurrentTimeInMillis(),
            remoteConfig.configSettings.install_id,
            if (throwable == null) "" else exceptionHelper.getStackTrace(throwable))

        tryCatchISEAndSQLE {
            logDao.insertLog(log)
        }

        // Runs on the executor thread, so every stored line triggers a check against the log batch
        // minimum.
        flushLogsIfNecessary()
    }


    @VisibleForTesting
    open fun printLn(priority: Int, tag: String?, message: String): Unit {
        if (remoteConfig.configSettings.logcatEnabled) {
            Log.println(priority, tag, message)
        }
    }

    
    fun pushLogs(logBodies: List<LogBody>) {
        // On success only the rows that were sent are deleted. On error they stay for a later
        // attempt, and doFinally frees the flag in both cases.
        disposables.add(logRemoteSource.sendLogs(objectEncoder.encode(logBodies))
            .subscribeOn(schedulerProvider.io())
            .doFinally { logsInFlight.set(false) }
            .subscribe(Consumer<Response<Void>>{
                tryCatchISEAndSQLE {
                    logDao.deleteLogs(logBodies)
                }
            }, Consumer<Throwable> { }
            )
        )
    }

    
    fun pushPacketAndExceptions(exceptions: List<ExceptionLog>,
                                fatal: Boolean, uncaught: Boolean) {

        // With this flag off, nothing is sent, the bucket is never marked in flight, and the rows
        // remain stored.
        if (remoteConfig.configSettings.sendXLogsWithBatchSize) {

            val encoded = objectEncoder.encode(exceptions)
            val key = getKeyLastTimeSaved(fatal, uncaught)
            // The key is marked before subscribing, so a concurrent check of the same bucket skips
            // it.
            exceptionsInFlight.add(key)

            disposables.add(logRemoteSource.sendExceptions(encoded)
                .subscribeOn(schedulerProvider.io())
                .doFinally { exceptionsInFlight.remove(key) }
                .subscribe(Consumer<Response<Void>>{
                    // Sent exceptions are removed from the local store.
                    tryCatchISEAndSQLE {
                        exceptionDao.deleteExceptionLogs(exceptions)
                    }

                    // Restarts this bucket's interval only after a successful send.
                    saveCurrentFlushTime(fatal, uncaught)

                }, Consumer<Throwable> { }
                )
            )

        }

    }


    @VisibleForTesting
    @JvmOverloads
    fun saveCurrentFlushTime(
        fatal: Boolean, uncaught: Boolean,
        keyLastTimeSaved: String = getKeyLastTimeSaved(fatal, uncaught)) {

        // apply() writes the preference asynchronously.
        sharedPreferences.edit().putLong(keyLastTimeSaved, timeHelper.getCurrentTimeInMillis()).apply()
    }


    fun saveException(exception: Throwable, fatal: Boolean, uncaught: Boolean) {

        val exceptionLog = mapToExceptionLog(exception, fatal, uncaught)
        tryCatchISEAndSQLE {
            exceptionDao.insert(exceptionLog)
        }

        flushExceptionsIfReady()
    }

    
    /**
     * Blocks the calling thread until the send completes. It returns null on success and otherwise
     * a Throwable; it never throws. It neither deletes rows nor changes flush times.
     */
    fun sendExceptionsLogsForcibly(
        exceptions: List<ExceptionLog>,
        subscribeOn: Scheduler = Schedulers.newThread(),
        observerOn: Scheduler = Schedulers.newThread()): Throwable? {

        val encoded = objectEncoder.encode(exceptions)

        return try {

            val response = logRemoteSource.sendExceptions(encoded)
                .subscribeOn(subscribeOn)
                .observeOn(observerOn)
                .blockingGet()

            when {
                // A non-2xx response becomes a Throwable that carries the error body text, if
                // there is one.
                response.isSuccessful -> null
                else -> Throwable("Failed: ${response.errorBody()?.string()}")
            }

        } catch (throwable: Throwable) {
            throwable
        }

    }


    @VisibleForTesting
    fun updateExceptionInfoCount(exceptionLog: ExceptionLog, currentDate: Long) {

        // The bumped copy is written with insert and then goes through the same flush check as a
        // new exception.
        val incrementedExceptionLog = exceptionLog.copyAndIncrement(currentDate)
        tryCatchISEAndSQLE {
            exceptionDao.insert(incrementedExceptionLog)
        }

        flushExceptionsIfReady()
    }


}
