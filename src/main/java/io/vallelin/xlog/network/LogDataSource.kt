package io.vallelin.xlog.network

import io.vallelin.xlog.data.LogBody
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response

interface LogDataSource {
    fun sendExceptions(logRequestBody: String): Single<Response<Void>>
    fun sendLog(log: LogBody): Completable
    fun sendLogs(convertedLogBodies: String): Single<Response<Void>>
}
