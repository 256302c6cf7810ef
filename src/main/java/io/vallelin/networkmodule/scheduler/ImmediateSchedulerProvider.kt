/*
 * Returns the trampoline scheduler for all three roles, so chains run on the calling thread with
 * no thread switches.
 */
package io.vallelin.networkmodule.scheduler

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class ImmediateSchedulerProvider : BaseSchedulerProvider {

    override fun computation(): Scheduler = Schedulers.trampoline()

    override fun io(): Scheduler = Schedulers.trampoline()

    override fun main(): Scheduler = Schedulers.trampoline()

}
