/*
 * Carries one order's status, keyed by _id when serialized. If canRepeated, viewsInBackoffice or
 * hasHiddenProfiles are missing, they default to false, 0 and false.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class OrderStatusData(
    @SerialName("_id") val id: String,
    val status: String?,
    val statusDescription: String,
    val canRepeated: Boolean = false,
    val processingDescriptionBlock: ProcessDescriptionBlock?,
    val viewsInBackoffice: Int = 0,
    val hasHiddenProfiles: Boolean = false,
    val ugc: String?,
    val executors: List<String>
)
