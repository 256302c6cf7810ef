package io.vallelin.networkmodule.network.mainconfig

import android.content.SharedPreferences
import com.google.gson.Gson
import io.vallelin.common.config.MainConfig
import javax.inject.Inject

/**
 * The main config that SettingRepository stored, or the defaults before any download.
 */
open class MainConfigProvider @Inject constructor(private val sharedPreferences: SharedPreferences,
                                                  private val gson: Gson) {
    open fun getMainConfig(): MainConfig =
        sharedPreferences.getString("xm.mainConfig", null)?.let { gson.fromJson(it, MainConfig::class.java) }
            ?: MainConfig()
}
