package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The offer to show the order to more specialists. */
class NeedMoreResponsesItem(val text: String, val title: String, val isPublishing: Boolean) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.REQUEST_ADDITIONAL_RESPONSES
}
