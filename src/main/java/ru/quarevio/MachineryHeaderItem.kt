package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The machinery header: waiting for responses or publishing, with its subtitle. */
class MachineryHeaderItem(val title: String, val isWaiting: Boolean, val subtitle: String?, val isPublishing: Boolean) : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.MACHINERY_TITLE_SUBTITLE_BLOCK
}
