/*
 * Placeholder card texts, both required; its fixed type routes it to the PRESET_PLACEHOLDER row.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A preset order's placeholder. */
class PresetPlaceholderItem(val title: String, val subtitle: String) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.PRESET_PLACEHOLDER
}
