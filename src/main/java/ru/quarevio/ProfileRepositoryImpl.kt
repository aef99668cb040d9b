package ru.quarevio

import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * The listing's profiles from the profiles store, and its order's live updates from the chat
 * socket: a subscription joins the order's chats and hands their events to the listener.
 */
class ProfileRepositoryImpl(
    private val profiles: ListingRemoteSource,
    private val chats: ChatApi2,
    private val session: UserSession,
) : ProfileRepository, ListingRemoteSource by profiles {

    override suspend fun loadProfileListing(orderId: String, receiveParams: OrderIdentifiers) =
        profiles.loadProfiles(PxfPageType.ORDER_CREATED, "", receiveParams.copy(orderId = orderId), 1, ListingSort.DEFAULT, 0, false)

    override fun subscribeToOrderUpdates(orderId: String, listener: ChatSocketListener, subscriptionToken: String?) {
        chats.addListeners(listener)
        chats.connect(subscriptionToken ?: session.getUid(), orderId, false)
    }

    override fun unsubscribeFromOrderUpdates(listener: ChatSocketListener) {
        chats.removeListeners(listener)
    }

    override fun onListingOpened(uriId: String?, workTypeId: Int?) {
        profiles.addCachedItem(OPENED_LISTINGS, listOfNotNull(uriId, workTypeId).joinToString(":"))
    }

    private companion object {
        const val OPENED_LISTINGS = "opened_listings"
    }
}
