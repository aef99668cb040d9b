package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The row that leads to choosing a specialist. */
class PresetEntryItem : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.LISTING_BUTTON
}
