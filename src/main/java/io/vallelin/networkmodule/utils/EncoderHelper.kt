/*
 * Turns a consent choice into an EncEventBody holding the JSON of a GdprBody built from the
 * advertising ID, a Policy and the country code.
 */
package io.vallelin.networkmodule.utils

import com.google.gson.Gson

import io.vallelin.common.models.EncEventBody
import io.vallelin.networkmodule.data.ConsentType
import io.vallelin.networkmodule.data.GdprBody
import io.vallelin.networkmodule.data.Policy

import javax.inject.Inject

open class EncoderHelper @Inject constructor(private val gson: Gson) {

    open fun getEncryptedGdprEventBody(advertisingId: String,
                                       consentType: ConsentType,
                                       countryCode: String?,
                                       isInGdpr: Boolean): EncEventBody {
        // The value sent is the enum ordinal, so reordering ConsentType changes it; for example
        // ordinal 1 with isInGdpr false gives Policy(gdprConsent = 1).
        val policy = if (isInGdpr) Policy(euConsent = consentType.ordinal)
        else Policy(gdprConsent = consentType.ordinal)
        val gdprEventBody = GdprBody(advertisingId, policy, countryCode)
        return EncEventBody(gson.toJson(gdprEventBody, GdprBody::class.java))
    }

}
