package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The space under the responses, sized by how many there are. */
class MachineryResponsesCountItem(val count: Int) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.MACHINERY_EMPTY_SPACE
}
