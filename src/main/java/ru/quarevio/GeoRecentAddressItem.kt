package ru.quarevio

/** One of a geo question's recent addresses, the [position]th of [count]. */
data class GeoRecentAddressItem(
    val id: Int,
    val point: AnswerLocation,
    val address: String?,
    val position: Int,
    val count: Int
) : ListItem
