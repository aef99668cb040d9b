package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** The title and description over the friends' recommendations. */
data class FriendsHeaderItem(val title: String, val description: String) : MainListItem {
    override val type get() = MainListItem.Type.TITLE_WITH_SUBTITLE
}
