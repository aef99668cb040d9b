package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The specialists who saw the order: their avatars and how many. */
class MachineryProfilesItem(val avatars: List<String>, val total: Int) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.MACHINERY_VIEWS
}
