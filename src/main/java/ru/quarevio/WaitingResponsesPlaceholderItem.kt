package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A published order waiting for its first response. */
class WaitingResponsesPlaceholderItem(val hasListing: Boolean) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.ORDER_PUBLISHED_PLACEHOLDER
}
