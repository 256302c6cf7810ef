/*
 * Throttles a task by storing its last run time, in milliseconds, in SharedPreferences under a key
 * built from workTag. Callers check shouldRun before the work and call saveTimeOfRun afterwards,
 * so the next check measures from that time.
 */
package io.vallelin.common.work

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import io.vallelin.common.utils.isOverMaxTime
import java.util.concurrent.TimeUnit

class WorkFrequencyEnforcer(
        val workTag: String,
        val sharedPreferences: SharedPreferences,
        val maxFrequency: Long,
        val timeUnitType: TimeUnit) {

    @VisibleForTesting
    val sharedPrefsWorkKey = "init_$workTag"

    @VisibleForTesting
    fun lastRun(): Long = sharedPreferences.getLong(sharedPrefsWorkKey, 0L)

    @SuppressLint("ApplySharedPref")
    fun saveTimeOfRun(commit: Boolean = false, timeOfRun: Long = System.currentTimeMillis()) {
        sharedPreferences.edit().putLong(sharedPrefsWorkKey, timeOfRun).also {
            // commit writes synchronously before returning, while apply writes in the background.
            if (commit) {
                it.commit()
            } else {
                it.apply()
            }
        }
    }

    // True once more than maxFrequency (in timeUnitType) has passed since the last saved run.
    fun shouldRun() = isOverMaxTime(lastRun(), maxFrequency, timeUnitType)
}
