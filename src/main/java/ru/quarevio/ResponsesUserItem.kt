package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A response from a specialist who is banned: shown apart, without rating or last message. */
data class ResponsesUserItem(
    val id: String,
    val chatId: String?,
    val icon: String?,
    val title: String?,
    val isCustomerAppointed: Boolean,
    val counter: ResponsesCounter,
) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.RESPONSE_SPECIALIST_BANNED
}
