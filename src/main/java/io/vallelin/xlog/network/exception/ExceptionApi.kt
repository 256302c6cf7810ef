package io.vallelin.xlog.network.exception

import io.vallelin.xlog.data.ExceptionBody
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ExceptionApi {
    @POST("xlog/exceptions")
    fun sendExceptions(@Body body: ExceptionBody): Single<Response<Void>>
}
