/*
 * Serves profile listings, single profiles and per-order profile actions by checking a local store
 * first and calling the remote source only for what is missing. Remote results are written to the
 * local store and then read back from it, so callers get what was stored. Order-scoped entries are
 * keyed by a ProfilesCacheKey built from the order identifiers. A SettingsStore holds a set of
 * excluded profile ids and named id sets; the excluded set filters page results and fetchProfiles
 * results. Action refreshes run after reloadProfilesActions builds its result, or detached in
 * AppScope, where failures go to the error reporter.
 */
package ru.quarevio.client.repositories.profiles.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.quarevio.AppScope
import ru.quarevio.ExcludedSection
import ru.quarevio.ErrorReporter
import ru.quarevio.ListingRemoteSource
import ru.quarevio.LabelsSection
import ru.quarevio.LoadResult
import ru.quarevio.OrderIdentifiers
import ru.quarevio.ProfileCountResult
import ru.quarevio.ProfilesCacheKey
import ru.quarevio.ProfilesLocalDataSource
import ru.quarevio.ProfilesRemoteDataSource
import ru.quarevio.SettingsStore
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.shared.queries.client.profile.PxfPageType

/**
 * Implements ListingRemoteSource on top of the remote and local profile sources, with
 * SettingsStore holding only the excluded and labelled id sets.
 */
internal class ProfilesRepositoryImpl(
    private val cache: SettingsStore,
    private val remoteSource: ProfilesRemoteDataSource,
    private val localSource: ProfilesLocalDataSource,
    private val errorHandler: ErrorReporter,
) : ListingRemoteSource {
    /**
     * Sort options come only from the local store; they are filled in there as a side effect of a
     * successful loadProfiles call.
     */
    override suspend fun getProfileSorts(orderIdentifiers: OrderIdentifiers) = localSource.getSeamlessSorts(orderIdentifiers.toProfilesKey())

    override suspend fun loadProfiles(
        pageType: PxfPageType,
        gityId: String,
        orderIdentifiers: OrderIdentifiers,
        page: Int,
        sortType: ListingSort,
        miniImageHeight: Int,
        fromTheBeginning: Boolean,
    ): LoadResult<ProfileCountResult> {
        return withContext(Dispatchers.IO) {
            val key = orderIdentifiers.toProfilesKey()

            // Unless the caller restarts the listing, a stored page is returned without any
            // network call; such a hit carries a null end-of-pagination flag because the total is
            // not compared here.
            if (!fromTheBeginning) {
                getCachedProfilesBundle(key, sortType, page, null)?.let {
                    return@withContext LoadResult.Success(it)
                }
            }

            // A non-success remote result is returned as is, and nothing is written to the local
            // store.
            when (val result = remoteSource.loadProfiles(pageType, gityId, orderIdentifiers, page, sortType, miniImageHeight)) {
                is LoadResult.Success -> {
                    localSource.saveSeamlessPage(key, sortType, result.value.profiles)
                    localSource.saveSeamlessSorts(key, result.value.sorts)
                    localSource.saveProfilesTotalCount(key, result.value.totalCount)
                    // This timestamp is what getCacheTimestamp later reports for the same key.
                    localSource.saveSeamlessUpdateTime(key, System.currentTimeMillis())
                    // Pages are numbered from 1 (see loadProfilesPage): page 3 covers up to 60
                    // items, so with totalCount 55 it is the last page, and with 61 it is not.
                    val isEnd = page * PROFILE_COUNT_ON_PAGE >= result.value.totalCount
                    // The page is re-read from the local store after saving; only if that read
                    // yields null is the remote list used directly, still filtered by exclusions.
                    LoadResult.Success(
                        getCachedProfilesBundle(key, sortType, page, isEnd)
                            ?: ProfileCountResult(result.value.profiles.filterExcludedProfiles(), result.value.totalCount, result.value.sorts, isEnd)
                    )
                }

                else -> result
            }
        }
    }

    /**
     * Reads the excluded id list once per call and removes matching profiles, keeping the original
     * order.
     */
    fun List<Profile>.filterExcludedProfiles(): List<Profile> {
        val ids = getExcludedProfileIds()
        return filter { it.id !in ids }
    }

    fun OrderIdentifiers.toProfilesKey(): ProfilesCacheKey = ProfilesCacheKey(
        orderId = orderId,
        orderType = orderType,
        orderStatus = orderStatus,
        wizardSession = wizardSessionId,
    )

    /**
     * Returns null only when no page is stored for this key, sort and page number; sorts and total
     * count are read regardless.
     */
    private suspend fun getCachedProfilesBundle(key: ProfilesCacheKey, sortType: ListingSort, page: Int, isEndOfPagination: Boolean?): ProfileCountResult? =
        withContext(Dispatchers.IO) {
            val profiles = localSource.getLoadedProfiles(key, sortType, page)
            val sorts = localSource.getSeamlessSorts(key)
            val totalCount = localSource.getProfilesTotalCount(key)
            profiles?.let { ProfileCountResult(it.filterExcludedProfiles(), totalCount, sorts, isEndOfPagination) }
        }

    /**
     * Only a local lookup: a profile that was never stored under this order key gives a Failure,
     * never a remote fetch.
     */
    override suspend fun loadSeamlessProfile(profileId: String, orderIdentifiers: OrderIdentifiers): LoadResult<Profile> {
        val key = orderIdentifiers.toProfilesKey()
        return localSource.getSeamlessProfile(profileId, key)
            ?.let { profile -> LoadResult.Success(profile) }
            ?: LoadResult.Failure(IllegalStateException("Profile with profileID = $profileId and seamlessIdentifiers = $orderIdentifiers was not found"))
    }

    override suspend fun loadSeamlessProfiles(
        profileIds: List<String>,
        orderIdentifiers: OrderIdentifiers,
        gityId: String,
        miniImageHeight: Int,
    ): LoadResult<List<Profile>> {
        return withContext(Dispatchers.IO) {
            // Without an order id the call fails before touching either source.
            val orderId = orderIdentifiers.orderId ?: return@withContext LoadResult.Failure(IllegalStateException("Order id must be not null to load seamless profiles"))
            try {
                val key = orderIdentifiers.toProfilesKey()
                val cachedProfiles = localSource.getSeamlessProfilesByIds(key, profileIds)

                // The local lookup is a map keyed by profile id, so only ids absent from it go to
                // the remote source.
                val profileIdsForLoading = profileIds.filter { it !in cachedProfiles }

                if (profileIdsForLoading.isEmpty()) {
                    // On a full cache hit the values come in map order, which may differ from the
                    // order of profileIds, and exclusions are not applied.
                    return@withContext LoadResult.Success(cachedProfiles.values.toList())
                } else {
                    val profiles = remoteSource.loadSeamlessProfilesByIds(profileIdsForLoading, orderId, gityId, miniImageHeight)
                    localSource.saveSeamlessProfiles(key, profiles)
                    // After saving, the whole id list is read again and ordered by profileIds; ids
                    // the remote source did not return are silently dropped.
                    val result = localSource.getSeamlessProfilesByIds(key, profileIds).let { cache -> profileIds.mapNotNull { cache[it] } }
                    return@withContext LoadResult.Success(result)
                }
            } catch (e: Exception) {
                // Any exception from the remote call or the local store becomes a Failure; the
                // missing order id case above is reported separately.
                LoadResult.Failure(e)
            }
        }
    }

    override suspend fun loadServerProfilePosition(
        profileId: String,
        sort: ListingSort,
        orderIdentifiers: OrderIdentifiers,
    ): LoadResult<Int> {
        // The position is the index stored locally for this sort, so it exists only for profiles
        // in pages already loaded.
        return localSource.getProfileIndex(profileId, orderIdentifiers.toProfilesKey(), sort)?.let {
            LoadResult.Success(it)
        } ?: LoadResult.Failure(IllegalStateException("Profile position for profile with profileID = $profileId and seamlessIdentifiers = $orderIdentifiers was not found"))
    }

    /**
     * Counts only profiles stored locally for this key and sort, not the server total.
     */
    override suspend fun countProfiles(orderIdentifiers: OrderIdentifiers, sort: ListingSort): Int =
        localSource.getLoadedProfilesCount(orderIdentifiers.toProfilesKey(), sort)

    override suspend fun loadProfile(profileId: String): LoadResult<Profile> =
        localSource.getProfile(profileId)
            ?.let { LoadResult.Success(it) }
            ?: LoadResult.Failure(IllegalStateException("Profile with profileID = $profileId was not found"))

    override fun getCachedIds(labelKey: String): Set<String> {
        // A missing label section and a missing key both give an empty set.
        val labels = cache[LabelsSection] ?: return emptySet()
        return labels[labelKey] ?: emptySet()
    }

    override fun addExcludedProfile(profileId: String) {
        // The stored set is copied, extended and written back whole; adding an id that is already
        // present leaves the set unchanged.
        val list: MutableSet<String> = cache[ExcludedSection]?.toMutableSet() ?: mutableSetOf()
        list.add(profileId)
        cache[ExcludedSection] = list
    }

    override fun addCachedItem(key: String, item: String) {
        // Every set in the label map is copied into a mutable one, so the map written back
        // contains no references to the stored sets.
        val labels: MutableMap<String, MutableSet<String>> = cache[LabelsSection]?.mapValues { it.value.toMutableSet() }?.toMutableMap() ?: mutableMapOf()
        val ids: MutableSet<String> = labels[key]?.toMutableSet() ?: mutableSetOf()
        ids.add(item)
        labels[key] = ids
        cache[LabelsSection] = labels
    }

    override fun getExcludedProfileIds() = cache[ExcludedSection]?.toList() ?: emptyList()

    /**
     * Same cache-first flow as loadSeamlessProfiles, but against the global profile store with no
     * order key, and every result is filtered by exclusions.
     */
    internal suspend fun fetchProfiles(profileIds: List<String>, miniImageHeight: Int): LoadResult<List<Profile>> {
        return try {
            val cachedProfiles = localSource.getCachedProfiles(profileIds)

            val profileIdsForLoading = profileIds.filter { it !in cachedProfiles }

            if (profileIdsForLoading.isEmpty()) {
                LoadResult.Success(cachedProfiles.values.toList().filterExcludedProfiles())
            } else {
                val profiles = remoteSource.loadProfiles(profileIdsForLoading, miniImageHeight)
                localSource.putProfiles(profiles)
                val result = localSource.getCachedProfiles(profileIds).let { cache -> profileIds.mapNotNull { cache[it] } }
                LoadResult.Success(result.filterExcludedProfiles())
            }
        } catch (e: Exception) {
            LoadResult.Failure(e)
        }
    }

    override suspend fun getProfiles(profileIds: List<String>, miniImageHeight: Int): LoadResult<List<Profile>> =
        fetchProfiles(profileIds, miniImageHeight)

    override suspend fun clearProfilesCache(orderIdentifiers: OrderIdentifiers) {
        localSource.clearSeamlessPages(orderIdentifiers.toProfilesKey())
    }

    override suspend fun reloadProfilesActions(profileIds: List<String>, orderIdentifiers: OrderIdentifiers): LoadResult<List<Profile>> {
        val key = orderIdentifiers.toProfilesKey()
        return try {
            // Missing order or session ids are sent as empty strings instead of failing.
            val actions = remoteSource.loadProfilesActions(profileIds, orderIdentifiers.orderId.orEmpty(), orderIdentifiers.wizardSessionId.orEmpty())
            localSource.updateProfileActions(key, actions)
            LoadResult.Success(localSource.getSeamlessProfilesByIds(key, profileIds).values.toList())
        } catch (e: Exception) {
            LoadResult.Failure(e)
        }.also {
            // despite of the result need to reload stale profiles actions
            withContext(Dispatchers.IO) {
                //  — для «захламлённых» данных актуализировать экшены
                val pendingProfileIds = localSource.getNotLoadedProfileIds(key, profileIds)
                // The follow-up refresh covers ids the local store reports as not loaded; its
                // failure is swallowed and does not change the result already built from the first
                // attempt.
                runCatching {
                    val actions = remoteSource.loadProfilesActions(pendingProfileIds, orderIdentifiers.orderId.orEmpty(), orderIdentifiers.wizardSessionId.orEmpty())
                    localSource.updateProfileActions(key, actions)
                }
            }
        }
    }

    /**
     * Returns immediately; the refresh runs detached in AppScope, so callers cannot wait for it or
     * see its outcome except through error reports.
     */
    override fun reloadSeamlessProfilesActions(orderId: String, wizardSessionId: String) {
        AppScope.launch(Dispatchers.IO) {
            // The key carries only the session id, so this refresh reads and updates session-level
            // entries rather than those of a specific order.
            val sessionKey = ProfilesCacheKey(wizardSession = wizardSessionId)
            val profileIds = localSource.getSeamlessProfileIds(sessionKey)
            runCatching {
                val actions = remoteSource.loadProfilesActions(profileIds, orderId, wizardSessionId)
                localSource.updateProfileActions(sessionKey, actions)
            }.onFailure { cause ->
                errorHandler.report(cause)
            }
        }
    }

    override fun hasPendingSync(): Boolean{
        // Returns true only while the local store is not marked initialized, and marks it in the
        // same call, so a second call returns false.
        val hasPendingSync = !localSource.isProfilesInitialized
        localSource.setProfilesInitialized()
        return hasPendingSync
    }

    override fun getCacheTimestamp(orderIdentifiers: OrderIdentifiers): Long = localSource.getSeamlessUpdateTime(orderIdentifiers.toProfilesKey())

    /**
     * citiesKey is passed in the gityId position, and a mini image height of 0 is used.
     */
    override suspend fun loadProfilesByIds(profileIds: List<String>, orderIdentifiers: OrderIdentifiers) =
        loadSeamlessProfiles(profileIds, orderIdentifiers, orderIdentifiers.citiesKey.orEmpty(), 0)

    /**
     * The identifiers are copied with the given order id replacing their own before the seamless
     * load.
     */
    override suspend fun loadProfilePage(profileIds: List<String>, orderIdentifiers: OrderIdentifiers, orderId: String, miniImageHeight: Int) =
        loadSeamlessProfiles(profileIds, orderIdentifiers.copy(orderId = orderId), orderIdentifiers.citiesKey.orEmpty(), miniImageHeight)

    /**
     * Offset maps to a 1-based page by integer division: offset 40 gives page 3, and so does 45;
     * cityId is passed as a string in the gityId slot, and a null sort falls back to DEFAULT.
     */
    override suspend fun loadProfilesPage(
        pageType: PxfPageType,
        gityId: String,
        orderIdentifiers: OrderIdentifiers,
        offset: Int,
        sortType: ListingSort?,
        cityId: Int,
        fromTheBeginning: Boolean,
    ) = loadProfiles(pageType, cityId.toString(), orderIdentifiers, offset / PROFILE_COUNT_ON_PAGE + 1, sortType ?: ListingSort.DEFAULT, 0, fromTheBeginning)

    /**
     * Processing request ids are just the label set stored under this key.
     */
    override fun getProcessingRequestIds(): Set<String> = getCachedIds(PROCESSING_REQUESTS)

    private companion object Companion {
        const val PROCESSING_REQUESTS = "processing_requests"

        // Page size shared by the end-of-pagination check and the offset-to-page conversion;
        // changing it shifts both.
        const val PROFILE_COUNT_ON_PAGE = 20
    }
}
