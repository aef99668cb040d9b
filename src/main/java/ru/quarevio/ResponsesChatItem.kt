package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A specialist's response (chat) to an order; [userType] is the specialist's kind as the chat names it. */
class ResponsesChatItem(
    val id: String,
    val title: String?,
    val icon: String?,
    @DrawableRes val userPlaceholderRes: Int,
    type: String?,
    val rating: String,
    val hasRating: Boolean,
    val lastMessage: String?,
    val userIsOnline: Boolean,
    val hasHiddenLabel: Boolean,
    val counter: ResponsesCounter,
    val customerAppointed: Boolean,
    val isArchive: Boolean,
) : ResponsesItem {
    val userType: String? = type

    override val type: ResponsesItem.Type get() = ResponsesItem.Type.RESPONSE_SPECIALIST
}
