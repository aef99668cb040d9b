package ru.quarevio

import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/** The button that loads more of the order's chats. */
class ShowMoreChatsItem : ResponsesItem {
    override val type: ResponsesItem.Type get() = ResponsesItem.Type.SHOW_MORE
}
