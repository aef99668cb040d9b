/*
 * Carries the placeholder's subtitle and whether a listing exists; its type is always
 * ORDER_HIDE_PLACEHOLDER.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** An order hidden from specialists. */
class HiddenOrderPlaceholderItem(val hasListing: Boolean, val subtitle: String) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.ORDER_HIDE_PLACEHOLDER
}
