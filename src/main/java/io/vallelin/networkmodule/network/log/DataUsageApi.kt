package io.vallelin.networkmodule.network.log

import io.vallelin.networkmodule.data.DataUsageRequest
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface DataUsageApi {
    @POST("data-usage")
    fun sendDataUsageInfo(@Body body: DataUsageRequest): Single<Response<Void>>
}
