package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The row that leads to the specialists who fit the order. */
class MachineryListingItem(val title: String, val subtitle: String?, val isWaiting: Boolean, val isClickable: Boolean) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.MACHINERY_LISTING_BLOCK
}
