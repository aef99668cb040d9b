/*
 * Holds the support chat row's data. As a data class it compares by value, and
 * ResponsesDiffCallback matches it by type and id.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The support chat among an order's responses. */
data class ResponsesSupportItem(
    val id: String,
    val title: String,
    val message: String,
    val counter: ResponsesCounter,
    val isArchive: Boolean,
) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.RESPONSE_SUPPORT
}
