package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** A category entry of the rubricator block: its id, count line, name and icon. */
data class RecentQueryItem(val id: String, val date: String, val query: String, val imageUrl: String?) : MainListItem {
    override val type get() = MainListItem.Type.RUBRICATOR
}
