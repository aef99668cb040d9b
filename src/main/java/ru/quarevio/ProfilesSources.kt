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

/** The scope of work that outlives any screen. */
object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default)

/** The dispatcher that the profiles repository does its work on. */
object t61 {
    val b = Dispatchers.IO
}

/** Which order (or wizard session) a listing belongs to, and what it asks the server for. */
data class OrderIdentifiers(
    val orderId: String? = null,
    val orderType: String? = null,
    val orderStatus: String? = null,
    val wizardSessionId: String? = null,
    val serviceId: Int? = null,
    val citiesKey: String? = null,
    val location: String? = null,
)

/** The key that the profiles cache keeps a listing under. */
data class ProfilesCacheKey(
    val orderId: String? = null,
    val orderType: String? = null,
    val orderStatus: String? = null,
    val wizardSession: String? = null,
)

/** The ids of one loaded page of a listing, in the server's order. */
class ProfilesPage(val profileIds: List<String>)

/** A page of a listing with the total count, the sorts the server offers, and whether it is the last. */
class ProfileCountResult(
    val profiles: List<Profile>,
    val totalCount: Int,
    val sorts: List<ListingSort>,
    val isEndOfPagination: Boolean? = null,
)

/** Profiles the client hid from listings. */
object ExcludedSection : SettingsKey<Set<String>>("excluded_profiles", SetSerializer(String.serializer()))

/** Profile ids kept under a label (e.g. the viewed ones). */
object LabelsSection : SettingsKey<Map<String, Set<String>>>(
    "profile_labels",
    MapSerializer(String.serializer(), SetSerializer(String.serializer())),
)

/** Specialists' listings and profiles, cached per order and sort. */
interface ListingRemoteSource {
    suspend fun getProfileSorts(orderIdentifiers: OrderIdentifiers): List<ListingSort>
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
    suspend fun loadServerProfilePosition(profileId: String, sort: ListingSort, orderIdentifiers: OrderIdentifiers): LoadResult<Int>
    suspend fun countProfiles(orderIdentifiers: OrderIdentifiers, sort: ListingSort): Int
    suspend fun loadProfile(profileId: String): LoadResult<Profile>
    fun getCachedIds(labelKey: String): Set<String>
    fun addExcludedProfile(profileId: String)
    fun addCachedItem(key: String, item: String)
    fun getExcludedProfileIds(): List<String>
    suspend fun getProfiles(profileIds: List<String>, miniImageHeight: Int): LoadResult<List<Profile>>
    suspend fun clearProfilesCache(orderIdentifiers: OrderIdentifiers)
    suspend fun reloadProfilesActions(profileIds: List<String>, orderIdentifiers: OrderIdentifiers): LoadResult<List<Profile>>
    fun reloadSeamlessProfilesActions(orderId: String, wizardSessionId: String)
    fun hasPendingSync(): Boolean
    fun getCacheTimestamp(orderIdentifiers: OrderIdentifiers): Long
}

/** The profiles kept in memory: listing pages per key and sort, profiles, sorts, totals. */
interface ProfilesLocalDataSource {
    suspend fun getLoadedProfiles(ck: ProfilesCacheKey, sort: ListingSort, requestedTotalCount: Int): List<Profile>?
    suspend fun getProfilesTotalCount(ck: ProfilesCacheKey): Int
    suspend fun getNotLoadedProfileIds(ck: ProfilesCacheKey, loadedIds: List<String>): List<String>
    suspend fun saveSeamlessPage(ck: ProfilesCacheKey, sort: ListingSort, loadedProfiles: List<Profile>)
    suspend fun getProfileIndex(s: String, ck: ProfilesCacheKey, sort: ListingSort): Int?
    suspend fun saveProfilesTotalCount(ck: ProfilesCacheKey, total: Int)
    suspend fun clearSeamlessPages(ck: ProfilesCacheKey)
    suspend fun getProfile(profileId: String): Profile?
    suspend fun saveSeamlessSorts(ck: ProfilesCacheKey, sorts: List<ListingSort>)
    suspend fun saveSeamlessProfiles(ck: ProfilesCacheKey, profiles: List<Profile>)
    suspend fun getCachedProfiles(ids: List<String>): Map<String, Profile>
    suspend fun getSeamlessSorts(ck: ProfilesCacheKey): List<ListingSort>
    val isProfilesInitialized: Boolean
    fun setProfilesInitialized()
    suspend fun updateProfileActions(ck: ProfilesCacheKey, actionsProfiles: Map<String, ProfileAction>)
    suspend fun putProfiles(profiles: List<Profile>)
    suspend fun getSeamlessProfileIds(ck: ProfilesCacheKey): List<String>
    suspend fun getLoadedProfilesCount(ck: ProfilesCacheKey, sort: ListingSort): Int
    fun getSeamlessUpdateTime(ck: ProfilesCacheKey): Long
    fun saveSeamlessUpdateTime(ck: ProfilesCacheKey, time: Long)
    suspend fun getSeamlessProfilesByIds(ck: ProfilesCacheKey, profileIds: List<String>): Map<String, Profile>
    suspend fun getSeamlessProfile(profileId: String, ck: ProfilesCacheKey): Profile?
}

/** The server's listings, profiles and profile actions. */
interface ProfilesRemoteDataSource {
    suspend fun loadProfiles(ids: List<String>, attemptId: Int): List<Profile>
    suspend fun loadSeamlessProfilesByIds(ids: List<String>, sessionId: String, projectId: String, attemptId: Int): List<Profile>
    suspend fun loadProfiles(
        requestEntity: PxfPageType,
        sessionId: String?,
        identifiers: OrderIdentifiers,
        attemptId: Int,
        sortParams: ListingSort,
        limit: Int,
    ): LoadResult<ProfileCountResult>
    suspend fun loadProfilesActions(profileIds: List<String>, projectId: String, wizardSessionId: String): Map<String, ProfileAction>
}
