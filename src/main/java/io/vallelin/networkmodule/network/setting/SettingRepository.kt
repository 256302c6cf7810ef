/*
 * Fetches SDK settings through settingsApi, parses them into a MainConfig and stores that as JSON
 * in SharedPreferences; getEncodedSdkSettings saves each config before subscribers receive it.
 */
package io.vallelin.networkmodule.network.setting

import android.annotation.SuppressLint
import android.content.SharedPreferences

import com.google.gson.Gson

import io.vallelin.common.config.MainConfig
import io.vallelin.common.utils.decodeBase64
import io.reactivex.Observable

import java.nio.charset.Charset

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingRepository @Inject constructor(private val settingsApi: SettingsApi,
                                            private val sharedPreferences: SharedPreferences,
                                            private val gson: Gson) {

    fun getEncodedSdkSettings(): Observable<MainConfig> {
        return settingsApi.getEncodedSdkSettings().flatMap {
            // The data field goes through decodeBase64, the bytes become text in the platform
            // default charset, and Gson parses that text; a parse failure ends the stream with
            // onError.
            Observable.just(gson.fromJson(it.data.decodeBase64().toString(Charset.defaultCharset()),
                    MainConfig::class.java))
        }.doOnNext {
            saveConfig(it)
        }
    }

    @SuppressLint("ApplySharedPref")
    fun saveConfig(mainConfig: MainConfig) {
        sharedPreferences
                .edit()
                    .putString("xm.mainConfig", gson.toJson(mainConfig, MainConfig::class.java))
                .commit()
    }

}
