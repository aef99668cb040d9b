/*
 * Implements the listing data source mostly by forwarding calls to a remote source, a local cache,
 * a profile-details source and use cases, and inherits every other ProfileRepository member by
 * delegation. The viewed-profile history lives in the settings store as one entry per order, each
 * holding a list of profile ids with the newest first. addViewedProfile and removeViewedProfile
 * read that whole list, change it and write it back. getViewedProfileIds filters the stored ids
 * against the remote source's processing and excluded ids. getProfilePosition uses that filtered
 * list for viewed sources and asks the server otherwise, and getProfileAnalyticsData pairs a
 * loaded profile with that position.
 */
package ru.quarevio.client.modules.listing.domain

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.ActionResult
import ru.quarevio.ListingDataSource
import ru.quarevio.ListingLocalCache
import ru.quarevio.ListingRemoteSource
import ru.quarevio.LoadResult
import ru.quarevio.OfferStatus
import ru.quarevio.OrderProviderId
import ru.quarevio.OrderIdentifiers as OrderReceiveParametersData
import ru.quarevio.PreferenceKeys
import ru.quarevio.PresentableProfileListingState
import ru.quarevio.ProfileAnalyticsData
import ru.quarevio.ProfileCountResult
import ru.quarevio.ProfileDetailsSource
import ru.quarevio.ProfileRepository
import ru.quarevio.ProfileSource
import ru.quarevio.SettingsStore
import ru.quarevio.UserSession
import ru.quarevio.AnalyticsEvent
import ru.quarevio.client.domain.usecases.profile.PerformProfileActionUseCase
import ru.quarevio.client.objects.ViewedProfiles
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * Members not overridden here are served by profileRepository through class delegation.
 */
internal class ListingInteractor(
    private val listingRemoteSource: ListingRemoteSource,
    private val sessionStore: UserSession,
    private val listingLocalCache: ListingLocalCache,
    private val performProfileAction: PerformProfileActionUseCase,
    private val profileDetailsSource: ProfileDetailsSource,
    private val keyValueStorage: SettingsStore,
    private val pushSenderAddTagUseCase: PushSenderAddTagUseCase,
    private val profileRepository: ProfileRepository,
) : ListingDataSource, ProfileRepository by profileRepository {

    override suspend fun loadProfileListing(
        orderId: String,
        receiveParams: OrderReceiveParametersData
    ) = profileRepository.loadProfileListing(orderId, receiveParams)

    override suspend fun loadProfile(providerId: String, receiveParams: OrderReceiveParametersData): LoadResult<Profile> {
        return listingRemoteSource.loadSeamlessProfile(providerId, receiveParams)
    }

    /**
     * Adds one to the server's value, so a result of 4 becomes position 5; any result other than
     * Success gives null.
     */
    suspend fun getSeamlessProfileListingPosition(
        profileId: String,
        listingSort: ListingSort,
        orderReceiveParams: OrderReceiveParametersData
    ): Int? = when (val result = listingRemoteSource.loadServerProfilePosition(profileId, listingSort, orderReceiveParams)) {
        is LoadResult.Success -> result.data + 1
        else -> null
    }

    override fun saveListingState(
        orderId: String,
        presentableProfileListingState: PresentableProfileListingState,
        needToSaveTime: Boolean
    ) {
        // Falls back to getUid() when the session has no userId, so the order is still saved under
        // an id; the order record is written before the listing state.
        val userId = sessionStore.userId ?: sessionStore.getUid()
        listingLocalCache.saveListingOrder(userId, orderId, needToSaveTime)
        listingLocalCache.saveListingState(presentableProfileListingState)
    }

    override fun clearListingState(presentableProfileListingState: PresentableProfileListingState) {
        listingLocalCache.clearListingState(presentableProfileListingState)
    }

    override suspend fun loadProfileById(
            profileId: String,
    ): LoadResult<Profile> = listingRemoteSource.loadProfile(profileId)

    override suspend fun loadProfilesByIds(
        profileIds: List<String>,
        receiveParams: OrderReceiveParametersData
    ): LoadResult<List<Profile>> {
        return listingRemoteSource.loadProfilesByIds(profileIds, receiveParams)
    }

    override suspend fun loadProfilePage(
        profileIds: List<String>,
        receiveParams: OrderReceiveParametersData,
        orderId: String,
        zoneId: Int
    ): LoadResult<List<Profile>> {
        return listingRemoteSource.loadProfilePage(profileIds, receiveParams, orderId, zoneId)
    }

    override suspend fun loadProfilesPage(
        type: PxfPageType,
        userId: String,
        receiveParams: OrderReceiveParametersData,
        offset: Int,
        categoryId: ListingSort?,
        cityId: Int,
        checkTime: Boolean
    ): LoadResult<ProfileCountResult> = listingRemoteSource.loadProfilesPage(
        type,
        userId,
        receiveParams,
        offset,
        categoryId,
        cityId,
        checkTime
    )

    override suspend fun getListingSorts(receiveParams: OrderReceiveParametersData) =
        listingRemoteSource.getProfileSorts(receiveParams)

    override suspend fun refreshListing(receiveParams: OrderReceiveParametersData) {
        listingRemoteSource.clearProfilesCache(receiveParams)
    }

    override suspend fun getListingTimestamp(receiveParams: OrderReceiveParametersData): Long =
        listingRemoteSource.getCacheTimestamp(receiveParams)

    override suspend fun loadProfiles(orderIds: List<String>, flags: Int): LoadResult<List<Profile>> {
        return listingRemoteSource.getProfiles(orderIds, flags)
    }

    override suspend fun getProfileCount(
        orderReceiveParams: OrderReceiveParametersData,
        listingSort: ListingSort
    ): Int = listingRemoteSource.countProfiles(orderReceiveParams, listingSort)

    /**
     * Calls the synchronous getOfferStatus inside suspendCoroutine and resumes immediately with
     * its result, so any exception it throws reaches the caller directly.
     */
    override suspend fun fetchProfile(orderId: String, providerId: OrderProviderId): OfferStatus =
        suspendCoroutine { continuation ->
            continuation.resume(profileDetailsSource.getOfferStatus(orderId, providerId))
        }

    override fun discardProfile(providerId: String) {
        profileDetailsSource.discard(providerId)
    }

    /**
     * The target and profile id come from providerId, and orderId is parsed to Long, so a
     * non-numeric id such as "abc" is passed as null.
     */
    override suspend fun performProfileAction(
        providerId: OrderProviderId,
        orderId: String,
        sentTimestamp: Long
    ): ActionResult = performProfileAction.performAction(providerId.target, providerId.profileId, orderId.toLongOrNull())

    /**
     * Each non-null argument adds exactly one tag, so two nulls add none, while a position of 0
     * still adds a position tag.
     */
    override fun addPushSenderTags(providerId: String?, position: Int?) {
        position?.let { AnalyticsEvent.PositionEvent(position) }
            ?.let(pushSenderAddTagUseCase::addTag)

        providerId?.let { AnalyticsEvent.ProfileIdEvent(providerId) }
            ?.let(pushSenderAddTagUseCase::addTag)
    }

    override fun addViewedProfile(orderId: String, id: String) {
        // Copies the stored list into an ArrayList so it can be changed, or starts an empty one
        // when nothing is stored.
        val viewedProfiles = keyValueStorage.get(PreferenceKeys.ViewedProfilesKey)
            ?.let(::ArrayList)
            ?: ArrayList()

        val index = viewedProfiles?.indexOfFirst { it.orderId == orderId } ?: -1
        // Index -1 means no entry exists for this order yet, so a new entry is created holding
        // only this id.
        if (index == -1) {
            val profile = ViewedProfiles(
                orderId = orderId,
                profileIds = mutableListOf(id)
            )

            viewedProfiles?.add(profile)
        } else {
            val profile = viewedProfiles?.get(index)
            // An id already present keeps its place: viewing b, then a, then b again leaves [a,
            // b].
            if (profile != null) {
                // Most recently viewed profile goes first
                if (profile.profileIds?.none { it == id } == true) {
                    profile.profileIds?.add(index = 0, element = id)
                }
                viewedProfiles?.set(index, profile)
            }
        }

        // The whole list is written back, even when nothing in it changed.
        keyValueStorage.put(PreferenceKeys.ViewedProfilesKey, viewedProfiles)
    }

    override fun removeViewedProfile(profileId: String, orderId: String) {
        // When nothing is stored, the resulting empty list is still written back.
        val viewedProfiles = keyValueStorage.get(PreferenceKeys.ViewedProfilesKey)
            ?.let(::ArrayList)
            ?: mutableListOf()

        // Only the first entry for the order is edited, and every occurrence of profileId in it is
        // removed; an unknown order leaves the list as read.
        val profile = viewedProfiles.firstOrNull { it.orderId == orderId }
        profile?.profileIds?.let { profileIds ->
            val iterator = profileIds.iterator()
            while (iterator.hasNext()) {
                val id = iterator.next()
                if (id == profileId) {
                    iterator.remove()
                }
            }
        }

        keyValueStorage.put(PreferenceKeys.ViewedProfilesKey, viewedProfiles)
    }

    override fun getViewedProfileIds(orderId: String): List<String> {
        // Takes the first entry for the order, and gives null when none is stored, which ends as
        // an empty result.
        val viewedProfiles = keyValueStorage.get(PreferenceKeys.ViewedProfilesKey)?.find { it.orderId == orderId }
        val viewedProfileIds = viewedProfiles?.profileIds

        val processingRequestsIds = listingRemoteSource.getProcessingRequestIds()
        // Drops ids the remote source reports as processing, working on the list taken from
        // storage. For example, stored [a, b, c] with b processing and c excluded returns [a].
        viewedProfileIds?.let { profileIds ->
            val iterator = profileIds.iterator()
            while (iterator.hasNext()) {
                val profileId = iterator.next()
                if (processingRequestsIds.contains(profileId)) {
                    iterator.remove()
                }
            }
        }

        // The specialists the client hid stay out of the viewed ones too.
        return viewedProfileIds
            .orEmpty() - listingRemoteSource.getExcludedProfileIds().toSet()
    }

    override suspend fun getProfileAnalyticsData(
        providerId: String,
        orderReceiveParams: ProfileSource,
        listingSort: ListingSort,
        receiveParams: OrderReceiveParametersData,
    ): ProfileAnalyticsData? {
        // A failed load or any other non-success result becomes null through the safe cast.
        val profileLoadResult = (listingRemoteSource.loadSeamlessProfile(providerId, receiveParams) as? LoadResult.Success<Profile>)?.data
        // The position is looked up after the profile load, and both values must be present for a
        // result; otherwise the method returns null.
        val profilePosition = getProfilePosition(providerId, orderReceiveParams, listingSort)

        return if (profileLoadResult != null && profilePosition != null) {
            ProfileAnalyticsData(
                profile = profileLoadResult,
                analyticsPosition = profilePosition
            )
        } else {
            null
        }
    }

    override suspend fun getProfilePosition(
        profileId: String,
        orderReceiveParams: ProfileSource,
        listingSort: ListingSort
    ): Int? {
        // 1-based position among the profiles viewed for the order
        if (orderReceiveParams is ProfileSource.Viewed) {
            // The position is 1-based in the filtered list, so viewed ids [c, b, a] give b
            // position 2, and an id missing from the list gives null.
            val viewedProfileIds = getViewedProfileIds(orderId = orderReceiveParams.orderId)
            val existingTokenIndex = viewedProfileIds.indexOf(profileId)
            return if (existingTokenIndex >= 0) (existingTokenIndex + 1) else null
        }

        // A non-viewed source without receive parameters gives null, because there is nothing to
        // send for a server lookup.
        val receiveParams = orderReceiveParams.receiveParams() ?: return null
        // Otherwise the server-derived position is used, which is also null when that request does
        // not succeed.
        return getSeamlessProfileListingPosition(profileId, listingSort, receiveParams)
    }
}
