package ru.quarevio

/** Where the client left each order's listing, and the order whose listing was seen last. */
interface ListingLocalCache {
    fun saveListingOrder(userId: String, orderId: String, needToSaveTime: Boolean)
    fun saveListingState(presentableProfileListingState: PresentableProfileListingState)
    fun clearListingState(presentableProfileListingState: PresentableProfileListingState)
}
