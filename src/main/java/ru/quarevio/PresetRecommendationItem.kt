package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** A recommended preset card of a carousel. */
data class PresetRecommendationItem(val id: Long, val imageUrl: String, val title: String, val blockTitle: String?) : MainListItem {
    override val type get() = MainListItem.Type.SERVICE
}
