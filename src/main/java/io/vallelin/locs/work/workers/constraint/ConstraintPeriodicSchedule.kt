/*
 * Adapts a constraint worker event into a periodic schedule by passing every argument unchanged to
 * PeriodicSchedule, except the event, of which only its name is passed on.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.SharedPreferences

import androidx.annotation.VisibleForTesting
import androidx.work.Constraints
import androidx.work.Worker

import io.vallelin.locs.work.workers.PeriodicSchedule

/**
 * By default the schedule is persisted and recurring, does not force scheduling, runs
 * ConstraintWorker and has no constraints; the SharedPreferences argument has no default and must
 * always be given.
 */
class ConstraintPeriodicSchedule(
        @VisibleForTesting
        constraintWorkerEvent : ConstraintWorkerEvent,
        durationMillis          : Long,
        persisted               : Boolean           = true,
        recurring               : Boolean           = true,
        worker                  : Class<out Worker> = ConstraintWorker::class.java,
        forceScheduling         : Boolean           = false,
        enqueuePeriodicSharedPrefs: SharedPreferences,
        constraints             : Constraints?      = null
) : PeriodicSchedule(
            constraintWorkerEvent.name,
            durationMillis,
            persisted,
            recurring,
            worker,
            forceScheduling,
            enqueuePeriodicSharedPrefs,
            constraints
    )
