package io.vallelin.xlog.network.exception

import com.google.gson.Gson
import javax.inject.Inject

/**
 * Turns rows into the JSON text that the batch requests carry.
 */
open class ObjectEncoder @Inject constructor(private val gson: Gson) {
    open fun encode(value: Any): String = gson.toJson(value)
}
