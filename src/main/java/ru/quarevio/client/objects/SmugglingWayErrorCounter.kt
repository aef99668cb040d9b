/*
 * Holds serializable login error counters under the keys phone and sms; when a key is absent, that
 * counter decodes to null.
 */
package ru.quarevio.client.objects

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SmugglingWayErrorCounter(
    @SerialName("phone")
    val phoneCounter: LoginErrorCounter? = null,
    @SerialName("sms")
    val smsCounter: LoginErrorCounter? = null
) {

    /**
     * Pairs an error count with the time of its first error.
     */
    @Serializable
    data class LoginErrorCounter(
        val count: Int,
        @SerialName("first_error_time")
        val firstErrorTime: Long
    )

}
