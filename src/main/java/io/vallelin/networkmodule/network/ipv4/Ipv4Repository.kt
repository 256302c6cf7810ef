/*
 * Supplies the client's IPv4 address, either from a copy cached in SharedPreferences or from
 * ipv4Api, and reports it to a NetworkListener. getClientIPV4Address sends Loading, then
 * subscribes to getObservableClientIPV4Address and delivers the result or error on the main
 * scheduler. The cached copy is used while isCachedV4TimeValid finds the stored save time younger
 * than the configured maximum age. Otherwise a fresh address is fetched and checked by
 * myInetAddressValidator, and it is saved with the current time only if it passes.
 */
package io.vallelin.networkmodule.network.ipv4

import android.content.SharedPreferences
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import io.vallelin.common.config.MainConfig
import io.vallelin.common.validation.MyInetAddressValidator
import io.vallelin.networkmodule.data.NetworkListener
import io.vallelin.networkmodule.data.NetworkResource
import io.vallelin.networkmodule.network.mainconfig.MainConfigProvider
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Ipv4Repository @Inject constructor(@VisibleForTesting val sharedPreferences: SharedPreferences,
                                         @VisibleForTesting val schedulerProvider: BaseSchedulerProvider,
                                         @VisibleForTesting val ipv4Api: Ipv4Api,
                                         @VisibleForTesting val myInetAddressValidator: MyInetAddressValidator,
                                         @VisibleForTesting val mainConfigProvider: MainConfigProvider
) {

    /**
     * Retrieves a client's IPV4 address
     */
    @MainThread
    fun getClientIPV4Address(listener: NetworkListener<String>) {
        // Loading is sent synchronously before subscribing, so the listener sees it before any
        // Success or Error.
        listener.onUpdate(NetworkResource.Loading())
        getObservableClientIPV4Address()
                .observeOn(schedulerProvider.main())
                .subscribe(Consumer { ip ->
                    ip?.let { nonNullUrl ->
                        listener.onUpdate(NetworkResource.Success(nonNullUrl))
                    }
                }, Consumer { throwable ->
                    listener.onUpdate(NetworkResource.Error(throwable = throwable))
                })
    }

    fun getObservableClientIPV4Address(): Observable<String> {
        return if (isCachedV4TimeValid()) {
            // With a fresh cache no network call is made; "-1" is emitted only if the address key
            // is missing.
            Observable.just(sharedPreferences.getString("key:v4", "-1"))
        } else {
            ipv4Api.getIpv4Address()
                    .flatMap { url ->
                        if (isValidUrl(url)) {
                            Observable.just(url)
                        } else {
                            // Turning a rejected address into an error ends the stream before
                            // doOnNext, so an invalid address never reaches the cache and reaches
                            // the listener as Error.
                            Observable.error<String>(
                                IllegalStateException("The URL was not valid: $url"))
                        }
                    }.doOnNext { url ->
                        saveIPV4(url, Date().time)
                    }
        }
    }

    @VisibleForTesting
    fun isCachedV4TimeValid(): Boolean {
        val mainConfig: MainConfig = mainConfigProvider.getMainConfig()
        val timeNow = Date().time
        val timeLastSaved = sharedPreferences.getLong("key:last_v4_saved", 0L)
        // Zero means nothing was ever saved. Ages are compared in whole seconds: with
        // maxIpv4AgeMinutes 10 and a save 299999 ms ago, 299 s < 600 s, so the cache is used.
        return timeLastSaved != 0L && TimeUnit.MILLISECONDS.
                toSeconds(timeNow - timeLastSaved) <
                TimeUnit.MINUTES.toSeconds(mainConfig.android.maxIpv4AgeMinutes)
    }

    @VisibleForTesting
    fun isValidUrl(url: String): Boolean {
        return myInetAddressValidator.isValid(url)
    }

    @VisibleForTesting
    fun saveIPV4(url: String, currentTimeInMillis: Long) {
        // apply updates memory at once and writes to disk asynchronously.
        sharedPreferences.edit()
                .putString("key:v4", url)
                .putLong("key:last_v4_saved", currentTimeInMillis)
                .apply()
    }
}
