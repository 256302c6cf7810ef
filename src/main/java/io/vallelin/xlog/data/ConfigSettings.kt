package io.vallelin.xlog.data

/**
 * The logger's settings as the XLogger.Builder gives them.
 */
class ConfigSettings(
    val crashPackage: String,
    val sdkVersion: String,
    val logLevel: Int,
    val batchMin: Int,
    val batchMax: Int,
    val flushInterval: Long,
    val logcatEnabled: Boolean,
    val remoteLogEnabled: Boolean,
    val retryEnabled: Boolean,
    val install_id: String,
    val logBatchMin: Int,
    val logBatchMax: Int,
    val sendCaughtExceptions: Boolean,
    val sendXLogsWithBatchSize: Boolean,
    val saveUncaughtXLogs: Boolean,
    val saveCaughtXLogs: Boolean,
    val saveCaughtMinPriority: Int,
    val suppressedPackages: String
)
