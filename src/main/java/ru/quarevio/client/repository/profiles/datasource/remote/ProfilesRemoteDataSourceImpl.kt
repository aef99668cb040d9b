/*
 * Turns calls on the PaymentProvider into suspending functions. Every method builds a request
 * object and passes it to api.execute together with a callback that resumes the suspended
 * coroutine. It then registers a cancellation handler that unsubscribes the returned subscription.
 * Three methods surface failures as exceptions thrown through their callbacks, while the paged
 * loadProfiles returns them as Result2.Failure. Apart from the api reference, no state is kept
 * between calls.
 */
package ru.quarevio.client.repository.profiles.datasource.remote

import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.ListingData
import ru.quarevio.OrderIdentifiers
import ru.quarevio.PaymentProvider
import ru.quarevio.ProfileActionsModel
import ru.quarevio.ProfileOrderMeta
import ru.quarevio.ProfileStatusRequest
import ru.quarevio.ProfilesRemoteDataSource
import ru.quarevio.ProfilesRequest
import ru.quarevio.ProfilePageRequest
import ru.quarevio.Result2
import ru.quarevio.SeamlessProfilesRequest
import ru.quarevio.client.objects.ListingSort
import ru.quarevio.client.objects.Profile
import ru.quarevio.shared.queries.client.profile.PxfPageType

internal class ProfilesRemoteDataSourceImpl(
    private val api: PaymentProvider
) : ProfilesRemoteDataSource {

    /**
     * ids is copied with toList before it goes into the request, so later changes to a mutable
     * list passed in here are not seen by the request.
     */
    override suspend fun loadProfiles(ids: List<String>, searchId: Int): List<Profile> {
        return suspendCancellableCoroutine { cont ->
            val request = ProfilesRequest(ids.toList(), searchId)
            // The subscription is kept so that cancelling the calling coroutine stops the
            // underlying request. If the coroutine is already cancelled, a later resume from the
            // callback is ignored by the continuation.
            val subscription = api.execute(request, ProfilesListCallback(cont))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    override suspend fun loadProfilesActions(
        ids: List<String>,
        prevScreenName: String,
        screenName: String
    ): Map<String, ProfileActionsModel> {
        // screenName is placed only inside ProfileOrderMeta, while prevScreenName is set directly
        // on the request.
        return suspendCancellableCoroutine { cont ->
            val request = ProfileStatusRequest(
                ids = ids,
                prevScreenName = prevScreenName,
                profileOrderMeta = ProfileOrderMeta(screenName = screenName)
            )
            val subscription = api.execute(request, ProfileActionsCallback(cont))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    override suspend fun loadProfiles(
        type: PxfPageType,
        pageId: String?,
        orderIdentifiers: OrderIdentifiers,
        screenType: Int,
        sort: ListingSort?,
        filters: Int
    ): Result2<ListingData> {
        // The order identifiers are flattened into positional ProfilePageRequest arguments in the
        // order orderId, projectId, serviceId, regionId, so that order must match the constructor.
        // pageId and sort may be null and are passed on unchanged.
        return suspendCancellableCoroutine { cont ->
            val request = ProfilePageRequest(
                type, pageId, orderIdentifiers.orderId,
                orderIdentifiers.projectId,
                orderIdentifiers.serviceId,
                orderIdentifiers.regionId,
                screenType, sort, filters
            )
            // Unlike the other methods, an api failure here does not throw; the caller inspects
            // the returned Result2.
            val subscription = api.execute(request, ProfilePageCallback(cont))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    override suspend fun loadSeamlessProfilesByIds(
        ids: List<String>,
        prevScreenName: String,
        screenName: String,
        searchId: Int
    ): List<Profile> {
        // Same flow as the list-based loadProfiles, but the request also carries both screen
        // names, and a SeamlessProfilesCallback resumes the coroutine.
        return suspendCancellableCoroutine { cont ->
            val request = SeamlessProfilesRequest(
                ids = ids,
                screenName = screenName,
                prevScreenName = prevScreenName,
                searchId = searchId
            )
            val subscription = api.execute(request, SeamlessProfilesCallback(cont))
            cont.invokeOnCancellation { subscription.unsubscribe() }
        }
    }
}
