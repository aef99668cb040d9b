package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The skeleton shown while friends' recommendations load. */
class FriendsLoadingItem : MainListItem {
    override val type get() = MainListItem.Type.SKELETON

    override fun equals(other: Any?) = other is FriendsLoadingItem

    override fun hashCode() = type.hashCode()
}
