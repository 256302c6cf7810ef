package io.vallelin.common.models

/** An event's JSON text as it is sent. */
data class EncEventBody(val data: String)
