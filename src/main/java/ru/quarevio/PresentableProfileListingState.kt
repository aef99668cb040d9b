package ru.quarevio

import kotlinx.serialization.Serializable

/** Where the client left an order's listing: the order, its sort and the profile shown first. */
@Serializable
data class PresentableProfileListingState(
    val orderId: String,
    val sort: String?,
    val firstProfileId: String?,
)
