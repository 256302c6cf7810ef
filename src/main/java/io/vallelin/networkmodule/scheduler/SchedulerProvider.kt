/*
 * Maps each role to a real RxJava scheduler: the shared computation and io pools, and the Android
 * main thread for main.
 */
package io.vallelin.networkmodule.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SchedulerProvider : BaseSchedulerProvider {

    override fun computation(): Scheduler = Schedulers.computation()

    override fun io(): Scheduler = Schedulers.io()

    override fun main() = AndroidSchedulers.mainThread()

}
