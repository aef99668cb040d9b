package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A finished order with no responses. */
class ClosedOrderPlaceholderItem : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.ORDER_CANCELED_PLACEHOLDER
}
