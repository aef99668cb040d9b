/*
 * A service card row of the main list, marked by the SERVICE type.
 */
package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** A recommended service card of a carousel. */
data class ServiceRecommendationItem(
    val id: String,
    val subtitle: String?,
    val title: String,
    val imageUrl: String?,
    val hasImage: Boolean,
    val rating: Int,
) : MainListItem {
    override val type get() = MainListItem.Type.SERVICE
}
