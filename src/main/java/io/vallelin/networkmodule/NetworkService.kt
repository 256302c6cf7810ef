package io.vallelin.networkmodule

import android.content.Context
import com.google.gson.Gson
import io.vallelin.common.validation.MyInetAddressValidator
import io.vallelin.networkmodule.network.ipv4.Ipv4Api
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.log.DataUsageApi
import io.vallelin.networkmodule.network.log.DataUsageRepository
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider
import io.vallelin.networkmodule.network.setting.SettingRepository
import io.vallelin.networkmodule.network.setting.SettingsApi
import io.vallelin.networkmodule.scheduler.SchedulerProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The network module's repositories on one Retrofit client that sends the api key with each
 * request, to SERVER_URL unless the system property vallelin.server names another server.
 */
class NetworkService private constructor(context: Context, apiKey: String) {

    private val gson = Gson()
    private val sharedPreferences = context.applicationContext.getSharedPreferences("xm", Context.MODE_PRIVATE)
    private val schedulerProvider = SchedulerProvider()

    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("vallelin.server", SERVER_URL))
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("x-api-key", apiKey).build())
        }.build())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    val mainConfigProvider = MainConfigProvider(sharedPreferences, gson)

    val settingRepository = SettingRepository(retrofit.create(SettingsApi::class.java), sharedPreferences, gson)

    val ipv4Repository by lazy {
        Ipv4Repository(sharedPreferences, schedulerProvider, retrofit.create(Ipv4Api::class.java),
            MyInetAddressValidator(), mainConfigProvider)
    }

    /** gaid: the advertising id that the pushes carry. */
    fun dataUsageRepository(gaid: String) =
        DataUsageRepository(retrofit.create(DataUsageApi::class.java), sharedPreferences, schedulerProvider, gaid, gson)

    companion object {
        const val SERVER_URL = "https://api.vallelin.io/"

        @Volatile
        private var instance: NetworkService? = null

        @JvmStatic
        fun isInitialized() = instance != null

        @JvmStatic
        fun get(): NetworkService = instance ?: throw IllegalStateException("NetworkService is not initialized")

        @JvmStatic
        @Synchronized
        fun init(context: Context, apiKey: String): NetworkService =
            NetworkService(context, apiKey).also { instance = it }

        /** A new service with this api key, reading the stored main config afresh. */
        @JvmStatic
        fun reinitialize(context: Context, apiKey: String) {
            init(context, apiKey)
        }
    }
}
