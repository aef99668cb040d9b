package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The preset's card: its title, description, price and up to two options. */
class PresetCardItem(
    val id: String,
    val title: String?,
    val description: String?,
    val priceText: String?,
    val left: Option?,
    val right: Option?
) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.PRESET

    class Option(val title: String, val value: String)
}
