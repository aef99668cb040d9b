/*
 * Keeps in-memory profile caches: a global map by profile id, a per-client map filled by
 * saveProfiles and cacheListing, and per-client, per-sort lists of listing pages that store only
 * profile ids. Pages are turned back into profiles through the per-client map, so a page yields
 * only profiles cached for that same client. Seamless sorts, update times and the enabled flag are
 * plain per-client settings. Concurrent maps and copy-on-write lists hold the shared state.
 */
package ru.quarevio.client.repository.profiles.datasource.local

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import ru.quarevio.ClientHash
import ru.quarevio.ListingPage
import ru.quarevio.ProfileActionsModel
import ru.quarevio.ProfilesLocalDataSource
import ru.quarevio.client.objects.ListingSort
import ru.quarevio.client.objects.Profile

class ProfilesLocalDataSourceImpl : ProfilesLocalDataSource {
    private var seamlessEnabled: Boolean = false

    /**
     * Global cache written only by putProfiles and read by getProfile and getProfilesForIds. It is
     * separate from the per-client maps.
     */
    private val profiles by lazy { ConcurrentHashMap<String, Profile>() }
    /**
     * Each ListingPage holds the ids from one cacheListing call, appended in call order. Page n of
     * a sort is therefore the n-th call since the last clearListings.
     */
    private val listings = ConcurrentHashMap<ClientHash, MutableMap<ListingSort, CopyOnWriteArrayList<ListingPage>>>()
    private val seamlessProfiles by lazy { ConcurrentHashMap<ClientHash, ConcurrentHashMap<String, Profile>>() }
    private val seamlessSorts by lazy { ConcurrentHashMap<ClientHash, List<ListingSort>>() }
    private val promotionalProfiles by lazy { ConcurrentHashMap<ClientHash?, Map<String, Profile>>() }
    private val seamlessUpdateTime by lazy { ConcurrentHashMap<ClientHash, Long>() }

    override suspend fun getSeamlessSorts(clientHash: ClientHash): List<ListingSort> =
        seamlessSorts[clientHash] ?: emptyList()

    override fun isSeamlessEnabled(): Boolean = seamlessEnabled

    /**
     * Sums ids over all pages. For example, pages of 20 and 15 ids give 35, and repeated ids are
     * counted again.
     */
    override suspend fun countListings(clientHash: ClientHash, sort: ListingSort): Int =
        listings[clientHash]?.get(sort)?.sumOf { it.profileIds.size } ?: 0


    /**
     * Returns 0 for a client whose time was never set.
     */
    override fun getSeamlessUpdateTime(clientHash: ClientHash): Long = seamlessUpdateTime[clientHash] ?: 0

    /**
     * Only page lists are dropped, and the client's cached profiles stay.
     */
    override suspend fun clearListings(clientHash: ClientHash) {
        listings.remove(clientHash)
    }

    override suspend fun getCachedProfilesOf(clientHash: ClientHash, listings: List<String>): Map<String, Profile> =
        getCachedProfiles(clientHash, listings)

    override suspend fun getUserProfile(profileId: String, clientHash:  ClientHash): Profile? = getUserProfiles()[clientHash]?.get(profileId)

    /**
     * Ids missing from the global map are left out, and a repeated id yields one entry.
     */
    override suspend fun getProfilesForIds(profileIds: List<String>): Map<String, Profile> =
        profileIds
            .mapNotNull { id -> getProfiles()[id]?.let { id to it } }
            .toMap()


    override suspend fun saveProfiles(clientHash: ClientHash, profiles: List<Profile>) {
        cacheProfiles(clientHash, profiles)
    }

    override suspend fun putProfiles(profiles: List<Profile>) {
        profiles.forEach{ getProfiles()[it.id] = it }
    }

    /**
     * Does nothing for an unknown client and skips ids that are not cached. It sets actionsProfile
     * on the cached Profile object itself.
     */
    override suspend fun updateUserProfileActions(clientHash: ClientHash, actions: Map<String, ProfileActionsModel>) {
        val profiles = getUserProfiles()[clientHash] ?: return
        actions.forEach { (profileId, actions) -> profiles[profileId]?.actionsProfile = actions }
    }

    /**
     * Returns null for an unknown client and -1 for a known client without this id. Otherwise it
     * returns the id's position in the map's key iteration.
     */
    override suspend fun getUserProfileIndex(profileId: String, clientHash: ClientHash): Int? =
        getUserProfiles()[clientHash]?.keys?.indexOf(profileId)

    override suspend fun getUserProfileIds(clientHash: ClientHash): List<String> =
        getUserProfiles()[clientHash]?.keys?.toList() ?: emptyList()

    /**
     * Copies the keys into a LinkedHashSet first, so removing deleted ids never alters the cache.
     */
    override suspend fun getUserProfileIdsExcept(clientHash: ClientHash, deletedListings: List<String>): List<String> {
        val hashMap = getUserProfiles()[clientHash]?.let { hashMap ->
            hashMap.keys.toCollection(LinkedHashSet()).also {
                it.removeAll(deletedListings)
            }
        }

        return hashMap?.toList() ?: emptyList()
    }

    override suspend fun getProfile(profileId: String): Profile? = getProfiles()[profileId]

    override suspend fun setSeamlessSorts(clientHash: ClientHash, sorts: List<ListingSort>) {
        seamlessSorts[clientHash] = sorts
    }

    override fun setSeamlessUpdateTime(clientHash: ClientHash, time: Long) {
        seamlessUpdateTime[clientHash] = time
    }

    override fun setSeamlessEnabled(value: Boolean) {
        seamlessEnabled = value
    }

    /**
     * Every call appends a new page, even for profiles already listed, and also stores the
     * profiles in the client's map so the page can be resolved later.
     */
    override suspend fun cacheListing(clientHash: ClientHash, sort: ListingSort, profiles: List<Profile>) {
        val userLists: MutableMap<ListingSort, CopyOnWriteArrayList<ListingPage>> =
            listings.getOrPut(clientHash) { ConcurrentHashMap() }

        val list: CopyOnWriteArrayList<ListingPage> = userLists.computeIfAbsent(sort) { CopyOnWriteArrayList() }

        list.add(ListingPage(profiles.map { it.id }))

        userLists[sort] = list

        listings[clientHash] = userLists

        cacheProfiles(clientHash, profiles)
    }

    /**
     * Page is a count of pages, not an index. With 3 pages and page 2, the ids of pages 1 and 2
     * are joined. Page 4 gives null, and page 0 gives an empty list. A negative page makes take
     * throw IllegalArgumentException, which is caught and turned into null. Uncached ids are
     * dropped, and duplicates keep their first position.
     */
    override suspend fun getListingPage(
        clientHash: ClientHash,
        sort: ListingSort,
        page: Int
    ): List<Profile>? =
        try {
            listings[clientHash]
                ?.get(sort)
                ?.takeIf { it.size >= page }
                ?.take(page)
                ?.map { it.profileIds }
                ?.let {
                    getCachedProfiles(clientHash, it.flatten()).entries.map { p -> p.value }
                }
        } catch (_: IllegalArgumentException) {
            null
        }

    /**
     * Returns an empty map for an unknown client and skips ids without a cached profile.
     */
    private fun getCachedProfiles(clientHash: ClientHash, profileIds: List<String>): Map<String, Profile> =
        getUserProfiles()[clientHash]?.let { it ->
            profileIds
                .mapNotNull { id -> it[id]?.let { id to it } }
                .toMap()
        } ?: emptyMap()

    /**
     * Creates the client's map on first use, then overwrites profiles that have the same id.
     */
    private fun cacheProfiles(clientHash: ClientHash, profiles: List<Profile>) {
        val userProfiles = getUserProfiles().getOrPut(clientHash) { ConcurrentHashMap() }

        profiles.forEach { profile ->
            userProfiles[profile.id] = profile
        }
        // Stores the map back.
        seamlessProfiles[clientHash] = userProfiles
    }

    private fun getProfiles(): ConcurrentHashMap<String, Profile> = profiles

    private fun getUserProfiles(): ConcurrentHashMap<ClientHash, ConcurrentHashMap<String, Profile>> =
        seamlessProfiles
}
