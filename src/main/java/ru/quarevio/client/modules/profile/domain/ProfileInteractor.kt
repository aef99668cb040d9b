/*
 * Turns callback-based request sending into suspend functions for a profile screen, and hands
 * simpler calls to the chat store, block list, dictionaries, push tags, city provider and a
 * delegate repository. Each suspend fetch builds a request, often through buildRequest, and sends
 * it through requestSender. A private Callback object then casts the untyped success payload and
 * resumes the continuation, or passes the error to a ContinuationUtils helper. Only loadProfile
 * uses a cancellable continuation and unsubscribes on cancellation. The class keeps no mutable
 * state of its own: all of its fields are injected collaborators.
 */
package ru.quarevio.client.modules.profile.domain

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.ActionOutcome
import ru.quarevio.ActionTarget
import ru.quarevio.BlockList
import ru.quarevio.Callback
import ru.quarevio.ChatStore
import ru.quarevio.CityPhoneProvider
import ru.quarevio.ContinuationUtils
import ru.quarevio.ContinuationUtils2
import ru.quarevio.OrderIdentifiers
import ru.quarevio.PreferenceKeys
import ru.quarevio.PreferencesStore
import ru.quarevio.ProfileAction
import ru.quarevio.ProfileActionsFilter
import ru.quarevio.ProfileActionsRequest
import ru.quarevio.ProfileAuthor
import ru.quarevio.ProfileContext
import ru.quarevio.ProfileDetailsSource
import ru.quarevio.ProfileFlagRequest
import ru.quarevio.ProfileListResult
import ru.quarevio.ProfileLoadRequest
import ru.quarevio.ProfileNote
import ru.quarevio.ProfileRepository
import ru.quarevio.ProfileRepository2
import ru.quarevio.ProfileRequest
import ru.quarevio.ProfilesRequest
import ru.quarevio.PushTag
import ru.quarevio.RequestSender
import ru.quarevio.ReviewsRequest
import ru.quarevio.ReviewsResponse
import ru.quarevio.ReviewsResult
import ru.quarevio.SearchFilter
import ru.quarevio.SearchRequest
import ru.quarevio.SearchResult
import ru.quarevio.Settings
import ru.quarevio.UserSession
import ru.quarevio.DictionaryRequest
import ru.quarevio.client.domain.usecases.profile.PerformProfileActionUseCase
import ru.quarevio.client.objects.ProfileReviews
import ru.quarevio.client.objects.ViewedProfiles
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.dictionaries.DictionariesRepository
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * Implements both repository interfaces, yet updateProfile and setProfileTag are forwarded to the
 * injected delegate rather than handled here.
 */
internal class ProfileInteractor(
        private val requestSender: RequestSender,
        private val dictionaries: DictionariesRepository,
        private val settings: Settings,
        private val performProfileAction: PerformProfileActionUseCase,
        private val contacts: ProfileDetailsSource,
        private val cacheStore: PreferencesStore,
        private val blockList: BlockList,
        private val pushTagSender: PushSenderAddTagUseCase,
        private val userSession: UserSession,
        private val chatStore: ChatStore,
        private val cityPhoneProvider: CityPhoneProvider,
        private val delegate: ProfileRepository
) : ProfileRepository2, ProfileRepository {

    override fun saveNote(orderId: String?, model: ProfileNote, isVisible: Boolean) {
        // The current user id is preferred, then fallbackUserId. If both are null the method
        // returns early, so no chat is opened and no note is set.
        val userId = userSession.currentUserId() ?: userSession.fallbackUserId ?: return
        // open runs before setNote, and setNote receives no user or order id of its own.
        chatStore.open(userId, orderId, isVisible)
        chatStore.setNote(model)
    }

    private fun buildRequest(
            p: ProfileContext,
            limit: Int,
            searchFilter: SearchFilter,
            skip: Int?
    ): ProfileRequest {
        // createdOrderId takes precedence over ukOrderId. A context with both set yields
        // ORDER_CREATED, and one with neither yields OTHER. loadProfile repeats this rule, so both
        // places must change together.
        val type = when {
            p.createdOrderId != null -> PxfPageType.ORDER_CREATED
            p.ukOrderId != null -> PxfPageType.ORDER_UK
            else -> PxfPageType.OTHER
        }
        // The context's cityId wins; otherwise the provider's current city id is used, and it
        // stays null when the provider has no city.
        val cityId = p.cityId ?: cityPhoneProvider.getCity()?.id
        return ProfileRequest(
                p.profileId,
                limit,
                searchFilter,
                type,
                cityId,
                p.sourceId,
                p.sourcePosition,
                p.ukOrderId,
                p.createdOrderId,
                skip
        )
    }

    override fun getViewedProfileIds(orderId: String): List<String> {
        // Only the first cached entry whose orderId matches is used. A missing cache entry or no
        // match leaves ids null.
        val ids = cacheStore.read<List<ViewedProfiles>>(PreferenceKeys.viewedProfiles.key)
                ?.firstOrNull { it.orderId == orderId }
                ?.profileIds

        val blockedIds = blockList.blockedIds()

        // Blocked profiles are removed from the cached list itself.
        ids?.removeAll { it in blockedIds }

        // For example, cached ids [a, b, c] with blocked {b} return [a, c], while no cached entry
        // returns an empty list.
        return ids ?: emptyList()
    }

    /**
     * Uses a fixed page of 20 with no skip, so it always asks for the first page. The plain
     * continuation means cancelling the caller does not stop the send.
     */
    override suspend fun fetchProfiles(p: ProfileContext, searchFilter: SearchFilter): ProfileListResult =
            suspendCoroutine { cont ->
                val request = buildRequest(p, 20, searchFilter, null)
                // The same ProfileRequest is shared with fetchSearchResults and fetchReviews; only
                // the wrapper type differs.
                val profilesRequest = ProfilesRequest(request)
                requestSender.send(profilesRequest, ProfileSearchCallback(cont))
            }

    override suspend fun loadProfile(
            p: ProfileContext,
            minLimit: Int,
            maxLimit: Int
    ): Profile = suspendCancellableCoroutine { cont ->
        val actionsFilter = ProfileActionsFilter(
                p.sourceId, p.sourcePosition,
                p.ukOrderId
        )
        // Same precedence as buildRequest: createdOrderId first, then ukOrderId, else OTHER.
        val pageType = when {
            p.createdOrderId != null -> PxfPageType.ORDER_CREATED
            p.ukOrderId != null -> PxfPageType.ORDER_UK
            else -> PxfPageType.OTHER
        }
        // Carries the region from cityPhoneProvider rather than a city id, along with the caller's
        // min and max limits.
        val request = ProfileLoadRequest(
                p.profileId, pageType,
                p.createdOrderId, actionsFilter,
                minLimit, maxLimit,
                cityPhoneProvider.getRegion()
        )
        val handle = requestSender.send(request, ProfileLoadCallback(cont))
        // The send handle is kept so that cancelling the coroutine unsubscribes from the pending
        // request.
        cont.invokeOnCancellation { handle.unsubscribe() }
    }

    override suspend fun fetchProfileStatus(
            profile: Profile,
            orderId: String?,
            status: String?
    ): ProfileAction? = suspendCoroutine { cont ->
        val filter = ProfileActionsFilter(null, null, status)
        // Asks about a single profile id; ProfileLookupCallback picks that id out of the returned
        // map.
        val actionsRequest = ProfileActionsRequest(listOf(profile.id), orderId, filter)
        requestSender.send(actionsRequest, ProfileLookupCallback(profile, cont))
    }

    override suspend fun fetchSearchResults(
            p: ProfileContext,
            skip: Int?,
            searchFilter: SearchFilter
    ): SearchResult = suspendCoroutine { cont ->
        val request = buildRequest(p, 20, searchFilter, skip)
        val searchRequest = SearchRequest(request)
        requestSender.send(searchRequest, ProfileResultCallback(cont))
    }

    override suspend fun fetchReviews(
            p: ProfileContext,
            skip: Int?,
            searchFilter: SearchFilter,
            pageCursor: ProfileReviews.PageCursor
    ): ReviewsResult = suspendCoroutine { cont ->
        val request = buildRequest(p, pageCursor.count, searchFilter, skip)
        val reviewsRequest = ReviewsRequest(request, pageCursor.after)
        requestSender.send(reviewsRequest, ProfileReviewsCallback(cont))
    }

    override fun reportProfile(orderId: String?, identifier: Int?) {
        // Fire-and-forget: the value returned by dictionaries.fetch, if any, is not used.
        val request = DictionaryRequest.ProfileItem(orderId, identifier, cityPhoneProvider.getRegion())
        dictionaries.fetch(request)
    }

    override suspend fun fetchFlag(
            profileId: String,
            flag: Boolean
    ): ProfileAuthor? = suspendCoroutine { cont ->
        val flagRequest = ProfileFlagRequest(listOf(profileId), flag)
        requestSender.send(flagRequest, ProfileByIdCallback(profileId, cont))
    }

    override suspend fun performAction(
            target: ActionTarget?,
            action: String?,
            orderId: String?,
            reason: String?
    ): ActionOutcome {
        // orderId is parsed with toLong, so a non-numeric id throws NumberFormatException before
        // anything else runs; a null id passes null.
        val result = performProfileAction.performAction(target, action, orderId?.toLong())
        // The reason is saved only when given, and only after the action call has returned.
        reason?.let { blockList.saveReason(orderId, it) }
        // A message is surfaced only when it is present and showMessage is true; otherwise the
        // outcome carries null.
        val source = if (result.message != null && result.showMessage) result.message else null
        // The contact state is resolved after the action and the reason save.
        val state = contacts.resolve(orderId, target)
        return ActionOutcome(state, source)
    }

    override fun findAdminChatId(orderId: String?): String? {
        // Returns the first ADMIN chat for the order, or null when the order has none.
        return chatStore.getChats(orderId).find {
            it.type == ChatType.ADMIN
        }?.id
    }

    override fun getCityPhone(): CityPhone = cityPhoneProvider.getCityPhone()

    override fun hasBlockedProfiles(): Boolean = blockList.hasBlocked()

    override fun trackProfileView(profileId: String?) {
        contacts.markViewed(profileId)
    }

    override suspend fun updateProfile(profile: Profile) = delegate.updateProfile(profile)

    override fun storeProfileNote(model: ProfileNote) = chatStore.storeNote(model)

    override suspend fun setProfileTag(profileId: String, tag: OrderIdentifiers) =
            delegate.setProfileTag(profileId, tag)

    override fun getProfileTags(orderId: String?): Set<String?> =
            blockList.tags(orderId)

    override fun addProfileTag(orderId: String?, tag: String?) =
            blockList.addTag(orderId, tag)

    override fun addPushTag(tag: String) =
            pushTagSender.execute(PushTag.Custom(tag))

    override fun removeBlockedProfile(profileId: String?) =
            blockList.removeBlocked(profileId)

    /**
     * Casts the success payload to ProfileListResult. A payload of another type throws
     * ClassCastException inside onSuccess, and the continuation is then not resumed.
     */
    private class ProfileSearchCallback(
            private val cont: Continuation<ProfileListResult>
    ) : Callback {
        override fun onError(throwable: Throwable?) = ContinuationUtils.resumeWithError(throwable, cont)
        override fun onSuccess(obj: Any?) {
            val value = obj as ProfileListResult
            cont.resume(value)
        }
    }

    /**
     * Pairs with the cancellable continuation from loadProfile, so its errors go through
     * ContinuationUtils2 instead of ContinuationUtils.
     */
    private class ProfileLoadCallback(
            private val cont: CancellableContinuation<Profile>
    ) : Callback {
        override fun onError(throwable: Throwable?) = ContinuationUtils2.resumeWithError(throwable, cont)
        override fun onSuccess(obj: Any?) {
            val value = obj as Profile
            cont.resume(value)
        }
    }

    /**
     * The unchecked cast verifies only that the payload is a Map. The entry for profile.id is then
     * returned, or null when the server left it out.
     */
    private class ProfileLookupCallback(
            private val profile: Profile,
            private val cont: Continuation<ProfileAction?>
    ) : Callback {
        override fun onError(throwable: Throwable?) = ContinuationUtils.resumeWithError(throwable, cont)
        override fun onSuccess(obj: Any?) {
            @Suppress("UNCHECKED_CAST")
            val map = obj as Map<String, ProfileAction>
            val value = map[profile.id]
            cont.resume(value)
        }
    }

    private class ProfileResultCallback(
            private val cont: Continuation<SearchResult>
    ) : Callback {
        override fun onError(throwable: Throwable?) = ContinuationUtils.resumeWithError(throwable, cont)
        override fun onSuccess(obj: Any?) {
            val value = obj as SearchResult
            cont.resume(value)
        }
    }

    /**
     * Reshapes the raw response into a ReviewsResult that holds the reviews and the total count.
     */
    private class ProfileReviewsCallback(
            private val cont: Continuation<ReviewsResult>
    ) : Callback {
        override fun onError(throwable: Throwable?) = ContinuationUtils.resumeWithError(throwable, cont)
        override fun onSuccess(obj: Any?) {
            val result = obj as ReviewsResponse
            cont.resume(ReviewsResult(result.reviews, result.total))
        }
    }

    /**
     * Works like ProfileLookupCallback but looks up by the profile id string. A missing key
     * resumes with null rather than an error.
     */
    private class ProfileByIdCallback(
            private val id: String,
            private val cont: Continuation<ProfileAuthor?>
    ) : Callback {
        override fun onError(throwable: Throwable?) = ContinuationUtils.resumeWithError(throwable, cont)
        override fun onSuccess(obj: Any?) {
            @Suppress("UNCHECKED_CAST")
            val map = obj as Map<String, ProfileAuthor>
            val value = map[id]
            cont.resume(value)
        }
    }

}
