package ru.quarevio

import ru.quarevio.shared.chats.data.models.OrderMachineryState

/** The machinery header's state: the socket's status, the specialists who saw the order and how many fit it. */
data class MachineryState(
    val status: OrderMachineryState?,
    val profilesTotal: Int,
    val profilesCount: Int? = null,
    val profileAvatars: List<String> = emptyList()
)
