package io.vallelin.networkmodule.network.ipv4

import io.reactivex.Observable
import retrofit2.http.GET

interface Ipv4Api {
    /** The caller's public address as plain text. */
    @GET("ipv4")
    fun getIpv4Address(): Observable<String>
}
