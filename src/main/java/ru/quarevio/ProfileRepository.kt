package ru.quarevio

/** The listing's profiles, and the live updates of the order the listing belongs to. */
interface ProfileRepository : ListingRemoteSource {
    /** The first page of an order's listing in its default sort. */
    suspend fun loadProfileListing(orderId: String, receiveParams: OrderIdentifiers): LoadResult<ProfileCountResult>
    fun subscribeToOrderUpdates(orderId: String, listener: ChatSocketListener, subscriptionToken: String?)
    fun unsubscribeFromOrderUpdates(listener: ChatSocketListener)
    /** Remembers that the client opened the listing of this service. */
    fun onListingOpened(uriId: String?, workTypeId: Int?)
}
