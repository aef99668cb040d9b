/*
 * Serves profile listings and single profiles by combining a remote source with a local cache.
 * Cached entries are keyed by a key built from OrderIdentifiers through ArgumentUtils.toCacheKey.
 * Most reads check the cache first and fetch only what is missing. After a fetch they save the
 * result, then read the cache again, so callers get what the cache now holds. Many methods return
 * failures as Result2.Failure, and the wizard refresh runs in GlobalScope and only logs its
 * errors.
 */
package ru.quarevio.client.repository.profiles

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.quarevio.ArgumentUtils
import ru.quarevio.ListingData
import ru.quarevio.LogcatLogger
import ru.quarevio.OrderIdentifiers
import ru.quarevio.ProfilesCacheKey
import ru.quarevio.ProfilesLocalCache
import ru.quarevio.ProfilesRemoteSource
import ru.quarevio.ProfilesRepository
import ru.quarevio.Result2
import ru.quarevio.client.objects.ListingSort
import ru.quarevio.client.objects.Profile
import ru.quarevio.shared.queries.client.profile.PxfPageType

class ProfilesRepositoryImpl(
    val remoteSource: ProfilesRemoteSource,
    val localCache: ProfilesLocalCache,
) : ProfilesRepository {

    override suspend fun loadProfiles(
        pageType: PxfPageType,
        gityId: String,
        orderIdentifiers: OrderIdentifiers,
        page: Int,
        sortType: ListingSort,
        miniImageHeight: Int,
        fromTheBeginning: Boolean,
    ): Result2<ListingData> = withContext(Dispatchers.IO) {
        // Every cache read and write below uses this one key, so the listing, the sort types and
        // the timestamp stay together.
        val cacheKey = ArgumentUtils.toCacheKey(orderIdentifiers)

        // Unless a reload from the start is asked for, a cached page is returned without a network
        // call; null is passed because the cache alone cannot tell whether pagination has ended.
        if (!fromTheBeginning) {
            val cached = getCachedProfilesBundle(cacheKey, page, sortType, null)
            if (cached != null) return@withContext Result2.Success(cached)
        }

        // Any non-success result from the remote source is returned unchanged, and the cache is
        // left untouched.
        when (val remote = remoteSource.fetchListing(pageType, gityId, orderIdentifiers, page, sortType, miniImageHeight)) {
            is Result2.Success -> {
                val items = remote.value.items
                // The fetched items, the sort types and the timestamp are stored under the same
                // key before the page is read back.
                localCache.saveListing(cacheKey, sortType, items)
                localCache.saveSortTypes(cacheKey, remote.value.sorts)

                localCache.saveTimestamp(cacheKey, System.currentTimeMillis())

                // The page is read back from the cache so its contents match what is stored. An
                // empty fetch marks the end of pagination: zero items gives true.
                var cached = getCachedProfilesBundle(cacheKey, page, sortType, items.isEmpty())
                if (cached == null) {
                    // If the cache has no entry for this page, the result is built straight from
                    // the fetched items.
                    cached = ListingData(items, items.size, remote.value.sorts, items.isEmpty())
                }
                Result2.Success(cached)
            }
            else -> remote
        }
    }

    /**
     * The position comes only from the local cache; no remote call is made.
     */
    override suspend fun loadProfilePosition(identifiers: OrderIdentifiers, sort: ListingSort): Int =
        localCache.findPosition(ArgumentUtils.toCacheKey(identifiers), sort)

    override suspend fun loadSeamlessProfiles(profileIds: List<String>, orderIdentifiers: OrderIdentifiers, gityId: String, miniImageHeight: Int): Result2<List<Profile>> =
        withContext(Dispatchers.IO) {
            // Without an order id, the method fails before touching the cache or the network.
            val orderId = orderIdentifiers.orderId ?: return@withContext Result2.Failure(
                IllegalStateException("Order id must be not null to load seamless profiles"))
            try {
                val cacheKey = ArgumentUtils.toCacheKey(orderIdentifiers)
                val cached = localCache.getProfilesForKey(cacheKey, profileIds)
                // Only IDs absent from the cached map are fetched: for [a, b, c] with only a
                // cached, b and c are requested.
                val missing = profileIds.filter { it !in cached }
                if (missing.isEmpty()) {
                    // When everything is cached, the result follows the order of the cache's map
                    // values rather than the order of profileIds.
                    return@withContext Result2.Success(cached.values.toList())
                }

                val list = remoteSource.fetchSeamlessProfiles(missing, orderId, gityId, miniImageHeight)
                localCache.saveProfilesForKey(cacheKey, list)
                val cachedAfterFetching = localCache.getProfilesForKey(cacheKey, profileIds)
                // The result follows profileIds order, and any ID still absent after the fetch is
                // dropped silently.
                Result2.Success(profileIds.mapNotNull { cachedAfterFetching[it] })
            } catch (e: Exception) {
                Result2.Failure(e)
            }
        }

    override suspend fun loadServerProfilePosition(profileId: String, identifiers: OrderIdentifiers): Result2<Int> {
        val cacheKey = ArgumentUtils.toCacheKey(identifiers)
        // The position is looked up only in the cache; a null lookup becomes a Failure.
        val recordPosition = localCache.getProfilePosition(profileId, cacheKey)
        return if (recordPosition != null) {
            Result2.Success(recordPosition)
        } else {
            Result2.Failure(IllegalStateException("Profile position for profile with profileID = $profileId and " +
                "seamlessIdentifiers = $identifiers was not found"))
        }
    }

    override fun reloadSeamlessProfilesActions(orderId: String, wizardSessionId: String) {
        // The refresh runs in the background, so this method returns at once. Its errors are
        // logged and never reach the caller.
        GlobalScope.launch(Dispatchers.IO) {
            // This key is built from the wizard session id alone, without the order identifiers.
            val cacheKey = ProfilesCacheKey(wizardSessionId = wizardSessionId)
            val profileIds = localCache.getProfileIdsByWizard(cacheKey)

            runCatching {
                val updatedProfiles = remoteSource.fetchProfilesByIds(profileIds, orderId, wizardSessionId)
                localCache.updateProfiles(cacheKey, updatedProfiles)
            }.onFailure { LogcatLogger.logError("Logger TAG", it) }
        }
    }

    override suspend fun loadProfile(profileId: String, seamlessIdentifiers: OrderIdentifiers): Result2<Profile> {
        val cacheKey = ArgumentUtils.toCacheKey(seamlessIdentifiers)
        val profile = localCache.getSeamlessProfile(profileId, cacheKey)
        return if (profile != null) {
            Result2.Success(profile)
        } else {
            Result2.Failure(IllegalStateException("Profile with profileID = $profileId and seamlessIdentifiers = $seamlessIdentifiers was not found"))
        }
    }

    override suspend fun loadProfile(profileId: String): Result2<Profile> {
        val profile = localCache.getProfile(profileId)
        return if (profile != null) {
            Result2.Success(profile)
        } else {
            Result2.Failure(IllegalStateException("Profile with profileID = $profileId was not found"))
        }
    }

    override suspend fun loadProfiles(profileIds: List<String>, page: Int): Result2<List<Profile>> = getProfiles(profileIds, page)

    /**
     * The cache is updated with freshly fetched profiles, and the result is read back from the
     * cache rather than from the response.
     */
    override suspend fun reloadProfilesActions(profileIds: List<String>, orderIdentifiers: OrderIdentifiers): Result2<List<Profile>> {
        val key = ArgumentUtils.toCacheKey(orderIdentifiers)
        val result: Result2<List<Profile>> = try {
            val updatedProfiles = remoteSource.fetchProfilesByIds(profileIds, orderIdentifiers.orderId, orderIdentifiers.wizardSessionId)
            localCache.updateProfiles(key, updatedProfiles)
            val cached = localCache.getProfilesForKey(key, profileIds)
            Result2.Success(cached.map { it.value })
        } catch (e: Exception) {
            Result2.Failure(e)
        }

        // This second pass retries the IDs the cache still reports as missing and ignores its
        // errors. It runs after the first attempt even when that attempt failed, and the caller
        // waits for it before getting the result.
        withContext(Dispatchers.IO) {
            val missing = localCache.getMissingProfileIds(key, profileIds)
            runCatching {
                val updatedProfiles = remoteSource.fetchProfilesByIds(missing, orderIdentifiers.orderId, orderIdentifiers.wizardSessionId)
                localCache.updateProfiles(key, updatedProfiles)
            }
        }

        return result
    }

    override suspend fun clearCache(seamlessIdentifiers: OrderIdentifiers) {
        localCache.deleteCache(ArgumentUtils.toCacheKey(seamlessIdentifiers))
    }

    override suspend fun getSortTypes(seamlessIdentifiers: OrderIdentifiers): List<ListingSort> =
        localCache.getCachedSortTypes(ArgumentUtils.toCacheKey(seamlessIdentifiers))

    override suspend fun getTimestamp(seamlessIdentifiers: OrderIdentifiers): Long =
        localCache.getLastUpdated(ArgumentUtils.toCacheKey(seamlessIdentifiers))

    override fun checkForInvalidation(): Boolean {
        // The previous flag is returned, and the flag is then set to true. After the first call,
        // later calls return true unless the flag is reset elsewhere.
        val isInvalidated = localCache.isInvalidated()
        localCache.markInvalidated(true)
        return isInvalidated
    }


    /**
     * Returns null when the cache has nothing for this key, sort and page; the count is simply the
     * size of the cached page.
     */
    suspend fun getCachedProfilesBundle(
        key: ProfilesCacheKey,
        page: Int,
        sortType: ListingSort,
        isEndOfPagination: Boolean?,
    ): ListingData? = withContext(Dispatchers.IO) {
        val profiles = localCache.getCachedProfiles(key, sortType, page)
        val sortTypes = localCache.getCachedSortTypes(key)
        profiles?.let { ListingData(it, it.size, sortTypes, isEndOfPagination) }
    }

    suspend fun getProfiles(profileIds: List<String>, page: Int): Result2<List<Profile>> {
        return try {
            // This follows the same path as loadSeamlessProfiles, but it uses the cache that is
            // not keyed by order and fetches the missing IDs for the given page.
            val cached = localCache.getCachedProfilesByIds(profileIds)
            val missing = profileIds.filter { it !in cached }
            if (missing.isEmpty()) {
                return Result2.Success(cached.values.toList())
            }

            val fetched = remoteSource.fetchProfilesPage(missing, page)
            localCache.saveProfiles(fetched)

            val cachedAfterFetching = localCache.getCachedProfilesByIds(profileIds)
            // IDs that are still uncached after the fetch are left out, and the order of
            // profileIds is kept.
            Result2.Success(profileIds.mapNotNull { cachedAfterFetching[it] })
        } catch (e: Exception) {
            Result2.Failure(e)
        }
    }
}
