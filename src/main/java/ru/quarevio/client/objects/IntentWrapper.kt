/*
 * Holds an optional intent with a reason, an optional extra intent and a city-by-IP check flag
 * that defaults to true.
 */
package ru.quarevio.client.objects

import android.content.Intent

data class IntentWrapper(
    val intent: Intent? = null,
    val reason: Reason = Reason.UNKNOWN,
    val extraIntent: Intent? = null,
    val needCheckCityByIp: Boolean = true
) {
    enum class Reason {
        EMPTY_GEO, UNKNOWN
    }
}
