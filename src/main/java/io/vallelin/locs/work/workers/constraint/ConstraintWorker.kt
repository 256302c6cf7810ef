package io.vallelin.locs.work.workers.constraint

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.vallelin.persistence.db.WorkReportDb
import io.vallelin.persistence.db.entity.WorkReportEntity

/**
 * Runs when its schedule's constraints hold and reports the run in work_report under the
 * schedule's name.
 */
class ConstraintWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val report = WorkReportEntity()
        report.time = System.currentTimeMillis()
        report.tag = inputData.getString("tag")
        WorkReportDb.get(applicationContext).workReportDao().insert(report)
        return Result.success()
    }
}
