package io.vallelin.networkmodule.network

/**
 * One data-usage sample of a type (e.g. "mobile" or "wifi"), stored under keys of that type.
 */
data class PacketSize(val type: String, val dataSize: Long, val timestamp: Long) {
    val dateKey get() = "key:data_usage_time_$type"
    val sizeKey get() = "key:data_usage_size_$type"
}

data class CachedPacketInfo(val timestamp: Long, val type: String, val dataSize: Long)
