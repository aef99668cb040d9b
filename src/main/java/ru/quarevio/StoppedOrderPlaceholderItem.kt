package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A stopped order: no responses come. */
class StoppedOrderPlaceholderItem : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.ORDER_NOT_STARTED_PLACEHOLDER
}
