/*
 * Serves the listing's presenter on top of ProfileRepository. The suspend calls load profiles,
 * sorts, counts, positions and analytics for an order's identifiers, while the plain calls keep
 * listing state and each order's viewed profile ids.
 */
package ru.quarevio

import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile

/** What the specialists' listing reads and keeps: its profiles, the profiles viewed in an order, and actions. */
interface ListingDataSource : ProfileRepository {
    /**
     * loadProfile needs the order's identifiers, while loadProfileById takes only the id.
     */
    suspend fun loadProfile(providerId: String, receiveParams: OrderIdentifiers): LoadResult<Profile>
    fun saveListingState(orderId: String, presentableProfileListingState: PresentableProfileListingState, needToSaveTime: Boolean)
    fun clearListingState(presentableProfileListingState: PresentableProfileListingState)
    suspend fun loadProfileById(profileId: String): LoadResult<Profile>
    suspend fun getListingSorts(receiveParams: OrderIdentifiers): List<ListingSort>
    suspend fun refreshListing(receiveParams: OrderIdentifiers)
    suspend fun getListingTimestamp(receiveParams: OrderIdentifiers): Long
    suspend fun loadProfiles(orderIds: List<String>, flags: Int): LoadResult<List<Profile>>
    suspend fun getProfileCount(orderReceiveParams: OrderIdentifiers, listingSort: ListingSort): Int
    suspend fun fetchProfile(orderId: String, providerId: OrderProviderId): OfferStatus
    fun discardProfile(providerId: String)
    suspend fun performProfileAction(providerId: OrderProviderId, orderId: String, sentTimestamp: Long): ActionResult
    fun addPushSenderTags(providerId: String?, position: Int?)
    /**
     * Viewed ids are kept per order; add takes the order id first and remove takes the profile id
     * first, so mind the argument order.
     */
    fun addViewedProfile(orderId: String, id: String)
    fun removeViewedProfile(profileId: String, orderId: String)
    fun getViewedProfileIds(orderId: String): List<String>
    suspend fun getProfileAnalyticsData(
        providerId: String,
        orderReceiveParams: ProfileSource,
        listingSort: ListingSort,
        receiveParams: OrderIdentifiers,
    ): ProfileAnalyticsData?
    suspend fun getProfilePosition(profileId: String, orderReceiveParams: ProfileSource, listingSort: ListingSort): Int?
}
