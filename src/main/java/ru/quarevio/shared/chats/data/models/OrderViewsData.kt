/*
 * Holds an order's machinery status and items, keyed by _id. A missing item list decodes as empty.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class OrderViewsData(
    @SerialName("_id") val id: String,
    val machineryStatus: MachineryStatus,
    val machineryItems: List<MachineryItem> = listOf()
)
