/*
 * Turns callback-based calls on CallbackClient into suspend functions. Each method builds a
 * request, passes it to client.execute with an observer that holds the suspended continuation, and
 * resumes that continuation from the observer's onError or onSuccess. Each call registers
 * unsubscribe on the subscription from execute as its cancellation handler. The result reaches the
 * caller as an Any? cast to the method's return type. Three observers resume errors as exceptions;
 * ProfileCountObserver wraps them as a LoadResult value instead.
 */
package ru.quarevio.client.repositories.profiles.remote

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.CallbackClient
import ru.quarevio.Callback
import ru.quarevio.LoadResult
import ru.quarevio.OrderIdentifiers
import ru.quarevio.ProfileAction
import ru.quarevio.ProfileActionsFilter
import ru.quarevio.ProfileActionsRequest
import ru.quarevio.ProfileCountResult
import ru.quarevio.ProfileListingRequest
import ru.quarevio.ProfilesByIdsRequest
import ru.quarevio.ProfilesRemoteDataSource
import ru.quarevio.SeamlessProfilesByIdsRequest
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.shared.queries.client.profile.PxfPageType

class ProfilesRemoteDataSourceImpl(
    private val client: CallbackClient,
) : ProfilesRemoteDataSource {
    override suspend fun loadProfiles(ids: List<String>, attemptId: Int): List<Profile> {
        return suspendCancellableCoroutine { continuation ->
            val loadRequest = ProfilesByIdsRequest(ids.toList(), attemptId)
            val subscription = client.execute(loadRequest, ProfileListObserver(continuation))
            // Cancelling the waiting coroutine unsubscribes from the client call, which ties the
            // request's lifetime to the caller's scope.
            continuation.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    override suspend fun loadSeamlessProfilesByIds(
        ids: List<String>,
        sessionId: String,
        projectId: String,
        attemptId: Int,
    ): List<Profile> {
        return suspendCancellableCoroutine { continuation ->
            val loadRequest = SeamlessProfilesByIdsRequest(ids, projectId, sessionId, attemptId)
            val subscription = client.execute(loadRequest, SeamlessProfilesObserver(continuation))
            continuation.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    override suspend fun loadProfiles(
        requestEntity: PxfPageType,
        sessionId: String?,
        identifiers: OrderIdentifiers,
        attemptId: Int,
        sortParams: ListingSort,
        limit: Int,
    ): LoadResult<ProfileCountResult> {
        // The nullable sessionId goes into the request's projectId field, and the identifiers
        // object is split into four separate fields.
        return suspendCancellableCoroutine { continuation ->
            val request = ProfileListingRequest(
                pageType = requestEntity,
                projectId = sessionId,
                orderId = identifiers.orderId,
                serviceId = identifiers.serviceId,
                citiesKey = identifiers.citiesKey,
                location = identifiers.location,
                attemptId = attemptId,
                sortParams = sortParams,
                limit = limit,
            )
            val subscription = client.execute(request, ProfileCountObserver(continuation))
            continuation.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    override suspend fun loadProfilesActions(
        profileIds: List<String>,
        projectId: String,
        wizardSessionId: String,
    ): Map<String, ProfileAction> {
        // Only wizardSessionId narrows the filter; clientId and sessionId are always sent as null.
        return suspendCancellableCoroutine { continuation ->
            val request = ProfileActionsRequest(
                profileIds = profileIds,
                projectId = projectId,
                filters = ProfileActionsFilter(
                    clientId = null,
                    sessionId = null,
                    wizardSessionId = wizardSessionId,
                ),
            )
            val subscription = client.execute(request, ProfileActionsObserver(continuation))
            continuation.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    /**
     * Serves loadProfiles by ids. An error is rethrown in the suspended caller, and a success
     * value is cast to List<Profile> and returned.
     */
    class ProfileListObserver(val cont: CancellableContinuation<List<Profile>>) : Callback {
        override fun onError(e: Throwable) {
            cont.resumeWithException(e)
        }

        override fun onSuccess(result: Any?) {
            cont.resume(result as List<Profile>)
        }
    }

    /**
     * Never resumes with an exception. An error becomes LoadResult.Failure(e), so the caller
     * checks the result type instead of catching.
     */
    class ProfileCountObserver(val cont: CancellableContinuation<LoadResult<ProfileCountResult>>) : Callback {
        override fun onError(e: Throwable) {
            cont.resume(LoadResult.Failure(e))
        }

        override fun onSuccess(result: Any?) {
            cont.resume(LoadResult.Success(result as ProfileCountResult))
        }
    }

    /**
     * A request error is rethrown in the suspended caller through
     * resumeWithException.
     */
    class ProfileActionsObserver(val cont: CancellableContinuation<Map<String, ProfileAction>>) :
        Callback {
        override fun onError(e: Throwable) {
            cont.resumeWithException(e)
        }

        override fun onSuccess(result: Any?) {
            cont.resume(result as Map<String, ProfileAction>)
        }
    }

    /**
     * Behaves like ProfileListObserver, but it is attached to the seamless-by-ids request.
     */
    class SeamlessProfilesObserver(val cont: CancellableContinuation<List<Profile>>) : Callback {
        override fun onError(e: Throwable) {
            cont.resumeWithException(e)
        }

        override fun onSuccess(result: Any?) {
            cont.resume(result as List<Profile>)
        }
    }
}
