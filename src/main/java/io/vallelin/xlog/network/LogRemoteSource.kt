/*
 * Sends logs and exceptions to two remote APIs. Each method wraps its string or body in a request
 * object and returns the API's reactive result unchanged, so the call runs only once a caller
 * subscribes.
 */
package io.vallelin.xlog.network

import io.vallelin.xlog.data.BatchedLogRequest
import io.vallelin.xlog.data.ExceptionBody
import io.vallelin.xlog.data.LogBody
import io.vallelin.xlog.data.LogRequest
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.network.log.LogApi
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import retrofit2.Response

open class LogRemoteSource @Inject constructor(

    val exceptionApi: ExceptionApi,

    private val logApi: LogApi

) : LogDataSource {

    override fun sendExceptions(logRequestBody: String): Single<Response<Void>> {

        return exceptionApi.sendExceptions(ExceptionBody(logRequestBody))
    }

    override fun sendLog(log: LogBody): Completable {

        return logApi.sendLog(LogRequest(log))
    }

    /**
     * The batch arrives already serialized as one String; it is wrapped in a BatchedLogRequest,
     * not parsed.
     */
    override fun sendLogs(convertedLogBodies: String): Single<Response<Void>> {

        return logApi.sendLogs(BatchedLogRequest(convertedLogBodies))
    }
}
