package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A hidden order with no responses yet. */
class MachineryEmptyItem : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.MACHINERY_PLACEHOLDER
}
