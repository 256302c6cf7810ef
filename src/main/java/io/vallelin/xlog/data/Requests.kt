package io.vallelin.xlog.data

// Bodies of the log server's requests; the batches carry the encoded rows as one string.

data class LogRequest(val log: LogBody)

data class BatchedLogRequest(val logs: String)

data class ExceptionBody(val exceptions: String)
