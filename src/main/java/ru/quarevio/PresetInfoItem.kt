/*
 * A third-design preset card whose texts are all required; its fixed type routes it to the
 * PRESET_V3 row.
 */
package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The preset's card, third design. */
class PresetInfoItem(val title: String, val subtitle: String, val price: String, val currency: String, val period: String, val caption: String) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.PRESET_V3
}
