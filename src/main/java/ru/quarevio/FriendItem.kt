package ru.quarevio

import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** A specialist a friend recommended, as a card. */
data class FriendItem(
    val profileId: String,
    val name: String,
    val avatarUrl: String?,
    val serviceName: String,
    val serviceId: Int,
    val rating: String?,
    val reviewsCount: Int,
) : MainListItem {
    override val type get() = MainListItem.Type.FRIEND_STANDALONE
}
