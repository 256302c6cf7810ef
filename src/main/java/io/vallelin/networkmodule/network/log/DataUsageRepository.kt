/*
 * Tracks data usage measurements per PacketSize type in SharedPreferences and uploads them once a
 * day. observePacketSize runs updatePacketSize on the io scheduler for each measurement.
 * updatePacketSize compares the new timestamp with the one stored under the type's dateKey. Once
 * at least a day has passed, it sends the stored time and size through logApi and clears them on
 * success. The new measurement is then stored, which starts the next period.
 */
package io.vallelin.networkmodule.network.log

import android.annotation.SuppressLint
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import io.vallelin.networkmodule.data.DataUsageRequest
import io.vallelin.networkmodule.network.CachedPacketInfo
import io.vallelin.networkmodule.network.PacketSize
import io.vallelin.networkmodule.scheduler.BaseSchedulerProvider
import io.vallelin.xlog.XLog
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Response

@Singleton
class DataUsageRepository @Inject constructor(private val logApi: DataUsageApi,
                                              private val sharedPreferences: SharedPreferences,
                                              private val schedulerProvider: BaseSchedulerProvider,
                                              @Named("gaid") private val gaid: String,
                                              private val gson: Gson
) {
    /**
     * Holds the latest observePacketSize subscription, which is disposed in both the success and
     * error callbacks.
     */
    var measureDisposable: Disposable? = null

    @SuppressLint("ApplySharedPref")
    @VisibleForTesting
    fun clearCache(packetSize: PacketSize) {
        sharedPreferences.edit()
                .remove(packetSize.dateKey)
                .remove(packetSize.sizeKey).commit()
    }

    @VisibleForTesting
    fun isEligibleToPush(currentTime: Long, retrievedTime: Long): Boolean {
        return !isFirstTime(currentTime, retrievedTime) && isFromYesterday(currentTime, retrievedTime) }

    @VisibleForTesting
    fun isFirstTime(currentTime: Long, retrievedTime: Long): Boolean {
        // Zero is the default when no date is stored; an equal timestamp is also treated as a
        // first time.
        return retrievedTime == 0L || currentTime == retrievedTime }

    @VisibleForTesting
    fun isFromYesterday(currentTime: Long, retrievedTime: Long): Boolean {
        // 86400000 ms is 24 hours; for example, a stored 1000 and a current 86401000 differ by
        // exactly 86400000, which counts.
        return(currentTime - retrievedTime) >= 86400000L }

    fun observePacketSize(singlePacketSize: Single<PacketSize>) {
        // updatePacketSize runs in doOnSuccess before observeOn, so its blocking upload and
        // preference writes happen on the io scheduler; any exception thrown there is logged by
        // the error callback.
        measureDisposable = singlePacketSize
                .subscribeOn(schedulerProvider.io())
                .doOnSuccess { updatePacketSize(it) }
                .observeOn(schedulerProvider.main())
                .subscribe({
                    measureDisposable?.dispose()
                }, { throwable ->
                    XLog.e(throwable)
                    measureDisposable?.dispose()
                })
    }

    @VisibleForTesting
    fun pushPacketInformation(cachedPacketInfo: CachedPacketInfo): Response<Void> {
        val json = gson.toJson(cachedPacketInfo)
        // blockingGet waits on the calling thread; a failing call throws instead of returning.
        return logApi.sendDataUsageInfo(DataUsageRequest(json, gaid)).blockingGet()
    }

    @VisibleForTesting
    fun savePacketSize(packetSize: PacketSize) {
        sharedPreferences.edit()
                .putLong(packetSize.dateKey, packetSize.timestamp)
                .putLong(packetSize.sizeKey, packetSize.dataSize)
                .apply()
    }

    fun updatePacketSize(packetSize: PacketSize) {
        val retrievedTime = sharedPreferences.getLong(packetSize.dateKey, 0)
        val retrievedSize = sharedPreferences.getLong(packetSize.sizeKey, 0)

        if (isEligibleToPush(packetSize.timestamp, retrievedTime)) {
            // The upload carries the previously stored time and size, labelled with the new
            // measurement's type.
            val response: Response<Void> = pushPacketInformation(CachedPacketInfo(
                    retrievedTime, packetSize.type, retrievedSize))
            if (response.isSuccessful) {
                clearCache(packetSize)
            }
        }
        // Runs whether the upload was skipped, succeeded or failed, and overwrites both keys; it
        // is skipped only if the upload throws.
        savePacketSize(packetSize)
    }
}
