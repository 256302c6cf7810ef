package io.vallelin.common.validation

import javax.inject.Inject

/** Accepts a dotted-decimal IPv4 address: four numbers 0-255 without leading zeros. */
open class MyInetAddressValidator @Inject constructor() {
    open fun isValid(address: String): Boolean {
        val parts = address.split(".")
        return parts.size == 4 && parts.all {
            it.isNotEmpty() && it.length <= 3 && it.all(Char::isDigit) && it.toInt() <= 255 && (it == "0" || !it.startsWith("0"))
        }
    }
}
