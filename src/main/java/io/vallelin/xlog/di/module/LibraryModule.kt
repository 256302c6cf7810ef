package io.vallelin.xlog.di.module

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.network.LogDataSource
import io.vallelin.xlog.network.LogRemoteSource
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.network.log.LogApi
import io.vallelin.xlog.persistence.XLogDb
import io.vallelin.xlog.scheduler.BaseSchedulerProvider
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class LibraryModule {

    @Provides
    fun provideGson() = Gson()

    @Provides
    fun provideExecutorService(): ExecutorService = Executors.newSingleThreadExecutor()

    @Provides
    fun provideSchedulerProvider(): BaseSchedulerProvider = object : BaseSchedulerProvider {
        override fun io() = Schedulers.io()
    }

    @Provides
    @Singleton
    fun provideSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("xlog", Context.MODE_PRIVATE)

    @Provides
    @Singleton
    fun provideXLogDb(context: Context): XLogDb =
        Room.databaseBuilder(context, XLogDb::class.java, "xlog.db").build()

    @Provides
    fun provideRemoteConfig(configSettings: ConfigSettings, context: Context) = RemoteConfig(
        configSettings,
        try { context.packageManager.getPackageInfo(context.packageName, 0).versionName } catch (e: Exception) { null })

    /**
     * The log server at LOG_SERVER_URL unless the system property vallelin.server names another;
     * each request carries the XLogger's exception api key, and connection failures are retried
     * when retryEnabled is set.
     */
    @Provides
    fun provideLogDataSource(configSettings: ConfigSettings): LogDataSource {
        val client = OkHttpClient.Builder()
            .retryOnConnectionFailure(configSettings.retryEnabled)
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("x-api-key", XLogger.getInstance().exceptionApiKey).build())
            }
            .build()
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("vallelin.server", LOG_SERVER_URL))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(provideGson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        return LogRemoteSource(retrofit.create(ExceptionApi::class.java), retrofit.create(LogApi::class.java))
    }

    companion object {
        const val LOG_SERVER_URL = "https://api.vallelin.io/"
    }
}
