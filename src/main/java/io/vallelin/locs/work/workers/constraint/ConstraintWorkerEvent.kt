package io.vallelin.locs.work.workers.constraint

/** What a constraint schedule waits for; its name names the schedule. */
enum class ConstraintWorkerEvent { CHARGING, UNMETERED_NETWORK }
