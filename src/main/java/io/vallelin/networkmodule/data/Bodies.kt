package io.vallelin.networkmodule.data

// Request and response bodies of the network module's endpoints.

class LocationResponse

data class DataUsageRequest(val data: String, val gaid: String)

/** Sent as its ordinal. */
enum class ConsentType { DENIED, GRANTED }

data class Policy(val euConsent: Int? = null, val gdprConsent: Int? = null)

data class GdprBody(val advertisingId: String, val policy: Policy, val countryCode: String?)

/** The settings file's reply: the MainConfig JSON in Base64. */
data class EncodedSettings(val data: String)
