/*
 * Adapts an Rx success callback for location sending: any LocationResponse, whatever its content,
 * is reported to the listener as Success(true).
 */
package io.vallelin.networkmodule.network.location

import io.vallelin.networkmodule.data.LocationResponse
import io.vallelin.networkmodule.data.NetworkListener
import io.vallelin.networkmodule.data.NetworkResource
import io.reactivex.functions.Consumer

internal class LocationsSendSuccessConsumer<in T : LocationResponse> constructor(
        private val listener: NetworkListener<Boolean>
): Consumer<LocationResponse> {

    override fun accept(locationResponse: LocationResponse) {
        listener.onUpdate(NetworkResource.Success(true))
    }
}
