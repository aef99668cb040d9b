/*
 * Location entry whose JSON keys are "name" for gityId and "country" for countryId.
 */
package ru.quarevio.shared.clientlogger.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LogGeo(
    @SerialName("name")
    val gityId: String,
    @SerialName("country")
    val countryId: String
)
