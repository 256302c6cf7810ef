/*
 * Keeps one cached NetworkService for the process and runs config downloads through it.
 * getInstance fetches or creates the service lazily under a lock, blockingDownloadConfig runs the
 * repository's settings download on the calling thread, and reinitialize swaps the cached service
 * for a rebuilt one. downloadConfigAndReinitialize fixes the order: download first, then rebuild.
 */
package io.vallelin.networkmodule.utils

import android.content.Context

import io.vallelin.common.config.MainConfig
import io.vallelin.networkmodule.NetworkService
import io.vallelin.xlog.XLog
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object NetworkHelper {

    /**
     * Volatile so that a service stored by one thread is seen by threads reading it outside the
     * lock.
     */
    @Volatile
    private var instance: NetworkService? = null

    @JvmOverloads
    @JvmStatic
    fun blockingDownloadConfig(context: Context, apiKey: String = "") {
        val compositeDisposable = CompositeDisposable()

        // blockingSubscribe holds the calling thread until the stream ends; errors reach onError
        // and are only logged, so the caller never sees a failure.
        getInstance(context, apiKey)
                .settingRepository
                    .getEncodedSdkSettings()
                        .blockingSubscribe(object : Observer<MainConfig> {

                            override fun onComplete() {
                                XLog.i("blockingDownloadConfig(), onComplete")
                                compositeDisposable.dispose()
                            }

                            override fun onSubscribe(d: Disposable) {
                                XLog.i("blockingDownloadConfig(), onSubscribe")
                                compositeDisposable.add(d)
                            }

                            // Disposing after the first config stops any further emissions; the
                            // repository has already saved that config in doOnNext.
                            override fun onNext(mainConfigReturned: MainConfig) {
                                XLog.d("blockingDownloadConfig(), onNext, mainConfig returned: $mainConfigReturned")
                                compositeDisposable.dispose()
                            }

                            override fun onError(e: Throwable) {
                                XLog.w("blockingDownloadConfig(), onError, mainConfig error", e)
                                compositeDisposable.dispose()
                            }

                        })
    }

    @JvmOverloads
    @JvmStatic
    fun downloadConfigAndReinitialize(context: Context, apiKey: String = "") {
        blockingDownloadConfig(context, apiKey)
        reinitialize(context, apiKey)
    }

    @JvmOverloads
    @JvmStatic
    fun getInstance(context: Context, apiKey: String = ""): NetworkService {
        // Inside the lock an already initialized NetworkService is reused; otherwise init builds
        // one from the given context and apiKey.
        if (instance == null) {
            synchronized(this) {
                instance = if (NetworkService.isInitialized()) {
                    NetworkService.get()
                } else {
                    NetworkService.init(context, apiKey)
                }
            }
        }

        return instance!!
    }

    @JvmOverloads
    @JvmStatic
    fun reinitialize(context: Context, apiKey: String = "") {
        // Holding the same lock as getInstance keeps the rebuild and the cache update together, so
        // later getInstance calls return the new service.
        synchronized(this) {
            NetworkService.reinitialize(context, apiKey)
            instance = NetworkService.get()
        }
    }

}
