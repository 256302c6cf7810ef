package io.vallelin.common.config

/**
 * The downloaded settings; a field missing from the file keeps its default.
 */
data class MainConfig(val android: Android = Android()) {
    data class Android(val maxIpv4AgeMinutes: Long = 60)
}
