package ru.quarevio

import ru.quarevio.client.core.common.ImageLink
import ru.quarevio.client.objects.ProfileReviews
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.orders.data.OrderSource
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour

/**
 * The specialists' profiles as the listing and the profile screen see them: the listing's
 * profiles and its order's live updates; a profile with its actions and reviews, and the client's
 * marks on it.
 */
interface ProfileRepository : ListingRemoteSource {
    /** The first page of an order's listing in its default sort. */
    suspend fun loadProfileListing(orderId: String, receiveParams: OrderIdentifiers): LoadResult<ProfileCountResult>
    fun subscribeToOrderUpdates(orderId: String, listener: ChatSocketListener, subscriptionToken: String?)
    fun unsubscribeFromOrderUpdates(listener: ChatSocketListener)
    /** Remembers that the client opened the listing of this service. */
    fun onListingOpened(uriId: String?, workTypeId: Int?)

    /** Follows the advert the profile was opened from, for the subject [subjectId]. */
    fun subscribe(advertId: String, subjectId: String?)

    /** Hears the live changes of the profiles in the order [orderId] until [disconnect]. */
    fun connect(orderId: String, observer: ProfileActionsObserver, referrer: String?)

    fun disconnect(observer: ProfileActionsObserver)

    suspend fun loadProfile(context: ProfileContext, minImageHeight: Int, maxImageHeight: Int): Profile

    /** The profile's actions in the order (null outside one, or when the server offers none). */
    suspend fun loadActions(profile: Profile, orderId: String?, orderSource: OrderSource): ProfileAction?

    /** Runs [action] with the specialist: joins them to the order's chat. */
    suspend fun performAction(action: ActionBehaviour, profileId: String?, orderId: String?, orderSource: OrderSource): ActionResult

    fun saveViewedProfile(profileId: String)

    fun isTooltipShown(): Boolean

    /** The ids of the rows the client opened on this profile. */
    fun getExpandedIds(profileId: String): Set<String>

    /** Reports the review [reviewId] on the profile [profileId]. */
    suspend fun report(profileId: String?, reviewId: String)

    /** Hides the specialist from the client's listings. */
    fun hide(profileId: String?)

    fun getSupportChatId(orderId: String): String?

    fun getSupportPhone(): CityPhone?

    suspend fun loadInitialReviews(context: ProfileContext, sort: ProfileReviewsSort): ProfileReviewsBlock

    suspend fun loadReviews(context: ProfileContext, filterId: Int?, sort: ProfileReviewsSort, cursor: ProfileReviews.PageCursor): ProfileReviewsPage

    suspend fun loadFilteredReviews(context: ProfileContext, filterId: Int?, sort: ProfileReviewsSort): ProfileReviewsBlock

    suspend fun trackAddPrepToOrder(profileId: String, behaviour: ActionBehaviour?)

    suspend fun loadPhotos(profileId: String): List<ImageLink>
}
