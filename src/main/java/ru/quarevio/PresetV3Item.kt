package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** A preset order's placeholder, third design, with its help and cancel buttons. */
class PresetV3Item(val title: String, val description: String, val hasCancelButton: Boolean, val helpTitle: String, val cancelTitle: String?) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.PRESET_PLACEHOLDER_V3
}
