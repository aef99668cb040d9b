package ru.quarevio

import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** An order's status as the chat socket reports it. */
class OrderInfo(
    val status: String?,
    val statusDescription: String,
    val canRepeated: Boolean,
    val details: OrderProcessDescription?,
    val viewsInBackoffice: Int,
    val hasHiddenProfiles: Boolean,
    val ugc: String?,
    val executors: List<String>,
)
