/*
 * Fetches listing pages and profiles for an order's identifiers and keeps bookkeeping beside them:
 * sets of cached ids under keys, the excluded profile ids, a cache timestamp for each order, and
 * the ids whose action request is still being sent. ListingProfileDetailsSource reads the excluded
 * ids to report a profile as hidden and adds to them on discard.
 */
package ru.quarevio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.shared.queries.client.profile.PxfPageType

/** Specialists' listings and profiles, cached per order and sort. */
interface ListingRemoteSource {
    suspend fun getProfileSorts(orderIdentifiers: OrderIdentifiers): List<ListingSort>
    /**
     * Pages are addressed by page number here and by offset in loadProfilesPage, which also takes
     * a city id and may have no sort.
     */
    suspend fun loadProfiles(
        pageType: PxfPageType,
        gityId: String,
        orderIdentifiers: OrderIdentifiers,
        page: Int,
        sortType: ListingSort,
        miniImageHeight: Int,
        fromTheBeginning: Boolean,
    ): LoadResult<ProfileCountResult>
    suspend fun loadSeamlessProfile(profileId: String, orderIdentifiers: OrderIdentifiers): LoadResult<Profile>
    suspend fun loadSeamlessProfiles(
        profileIds: List<String>,
        orderIdentifiers: OrderIdentifiers,
        gityId: String,
        miniImageHeight: Int,
    ): LoadResult<List<Profile>>
    /**
     * Gives the profile's index in the listing under the given sort, as a LoadResult, so a failed
     * request can be told apart from a position.
     */
    suspend fun loadServerProfilePosition(profileId: String, sort: ListingSort, orderIdentifiers: OrderIdentifiers): LoadResult<Int>
    suspend fun countProfiles(orderIdentifiers: OrderIdentifiers, sort: ListingSort): Int
    suspend fun loadProfile(profileId: String): LoadResult<Profile>
    /**
     * Reads the set stored under labelKey; addCachedItem adds one item to the set under a key.
     */
    fun getCachedIds(labelKey: String): Set<String>
    /**
     * Excluded ids only grow here; nothing in this interface removes one.
     */
    fun addExcludedProfile(profileId: String)
    fun addCachedItem(key: String, item: String)
    fun getExcludedProfileIds(): List<String>
    suspend fun getProfiles(profileIds: List<String>, miniImageHeight: Int): LoadResult<List<Profile>>
    suspend fun clearProfilesCache(orderIdentifiers: OrderIdentifiers)
    suspend fun reloadProfilesActions(profileIds: List<String>, orderIdentifiers: OrderIdentifiers): LoadResult<List<Profile>>
    /**
     * Not a suspend call, unlike the other reload.
     */
    fun reloadSeamlessProfilesActions(orderId: String, wizardSessionId: String)
    fun hasPendingSync(): Boolean
    fun getCacheTimestamp(orderIdentifiers: OrderIdentifiers): Long
    suspend fun loadProfilesByIds(profileIds: List<String>, orderIdentifiers: OrderIdentifiers): LoadResult<List<Profile>>
    suspend fun loadProfilePage(profileIds: List<String>, orderIdentifiers: OrderIdentifiers, orderId: String, miniImageHeight: Int): LoadResult<List<Profile>>
    suspend fun loadProfilesPage(
        pageType: PxfPageType,
        gityId: String,
        orderIdentifiers: OrderIdentifiers,
        offset: Int,
        sortType: ListingSort?,
        cityId: Int,
        fromTheBeginning: Boolean,
    ): LoadResult<ProfileCountResult>
    /** The specialists whose action request is still being sent. */
    fun getProcessingRequestIds(): Set<String>
}
