package io.vallelin.networkmodule.data

/**
 * A request's state as a listener receives it.
 */
sealed class NetworkResource<T> {
    class Loading<T> : NetworkResource<T>()
    data class Success<T>(val data: T) : NetworkResource<T>()
    data class Error<T>(val throwable: Throwable) : NetworkResource<T>()
}

interface NetworkListener<T> {
    fun onUpdate(resource: NetworkResource<T>)
}
