package ru.quarevio

import ru.quarevio.android.wizard.impl.questions.ItemType

/** One of a geo question's recent addresses, the [position]th of [count]. */
data class GeoRecentAddressItem(
    val id: Int,
    val point: AnswerLocation,
    val address: String?,
    val position: Int,
    val count: Int
) : ListItem {
    override val type get() = ItemType.QUESTION_GEO_RECENT_ADDRESS
}
