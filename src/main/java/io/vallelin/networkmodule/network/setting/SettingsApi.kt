package io.vallelin.networkmodule.network.setting

import io.vallelin.networkmodule.data.EncodedSettings
import io.reactivex.Observable
import retrofit2.http.GET

interface SettingsApi {
    @GET("sdk/settings")
    fun getEncodedSdkSettings(): Observable<EncodedSettings>
}
