package io.vallelin.locs.work.workers

import android.content.SharedPreferences
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import java.util.concurrent.TimeUnit

/**
 * Work under one unique name: every durationMillis when recurring, else once after it. The
 * shared preferences remember which names were enqueued, so a schedule is enqueued once unless
 * forceScheduling replaces it. WorkManager keeps all work across restarts, so persisted asks for
 * nothing more. The worker gets the name as its input "tag".
 */
open class PeriodicSchedule(
    val name: String,
    val durationMillis: Long,
    val persisted: Boolean,
    val recurring: Boolean,
    val worker: Class<out Worker>,
    val forceScheduling: Boolean,
    private val enqueuePeriodicSharedPrefs: SharedPreferences,
    val constraints: Constraints?
) {

    /** Returns whether the work was enqueued now. */
    fun schedule(workManager: WorkManager): Boolean {
        if (!forceScheduling && enqueuePeriodicSharedPrefs.getBoolean(name, false)) return false
        val input = Data.Builder().putString("tag", name).build()
        if (recurring) {
            val request = PeriodicWorkRequest.Builder(worker, durationMillis, TimeUnit.MILLISECONDS)
                .setInputData(input).addTag(name)
            constraints?.let { request.setConstraints(it) }
            workManager.enqueueUniquePeriodicWork(name,
                if (forceScheduling) ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP, request.build())
        } else {
            val request = OneTimeWorkRequest.Builder(worker)
                .setInitialDelay(durationMillis, TimeUnit.MILLISECONDS).setInputData(input).addTag(name)
            constraints?.let { request.setConstraints(it) }
            workManager.enqueueUniqueWork(name,
                if (forceScheduling) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP, request.build())
        }
        enqueuePeriodicSharedPrefs.edit().putBoolean(name, true).apply()
        return true
    }
}
