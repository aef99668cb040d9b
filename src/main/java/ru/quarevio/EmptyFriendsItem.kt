package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** Shown when no friend recommended anyone. */
object EmptyFriendsItem : MainListItem {
    override val type get() = MainListItem.Type.FRIEND_EMPTY_LIST
}
