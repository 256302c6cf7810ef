/*
 * Adapts an Rx error callback for location sending: each throwable is passed on unchanged to the
 * listener as an Error resource.
 */
package io.vallelin.networkmodule.network.location

import io.vallelin.networkmodule.data.NetworkListener
import io.vallelin.networkmodule.data.NetworkResource
import io.reactivex.functions.Consumer

internal class LocationsSendErrorConsumer<in T : Throwable> constructor(
        val listener: NetworkListener<Boolean>
): Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        listener.onUpdate(NetworkResource.Error(throwable = throwable))
    }
}
