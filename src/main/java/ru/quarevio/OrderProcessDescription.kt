package ru.quarevio

import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** The order's process block: what it is doing and whether it is published to specialists. */
class OrderProcessDescription(
    val title: String,
    val content: String,
    val publishState: Boolean,
    val canChangeToBo: Boolean,
    val needMoreResponses: ru.quarevio.shared.chats.data.models.NeedMoreResponsesBlock?,
)
