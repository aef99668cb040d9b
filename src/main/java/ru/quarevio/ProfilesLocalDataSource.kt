/*
 * Declares the in-memory store of profile listings. It holds pages keyed by ProfilesCacheKey and
 * ListingSort, profiles by id, sorts, total counts, update times and profile actions. Every read
 * and write suspends except the initialization flag and the update-time accessors.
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

/** The profiles kept in memory: listing pages per key and sort, profiles, sorts, totals. */
interface ProfilesLocalDataSource {
    /**
     * This is the only listing getter that returns a nullable list. requestedTotalCount tells the
     * store how many profiles the caller wants for that key and sort.
     */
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
    /**
     * Together with setProfilesInitialized this forms a one-way flag, since no method here resets
     * it.
     */
    val isProfilesInitialized: Boolean
    fun setProfilesInitialized()
    suspend fun updateProfileActions(ck: ProfilesCacheKey, actionsProfiles: Map<String, ProfileAction>)
    suspend fun putProfiles(profiles: List<Profile>)
    suspend fun getSeamlessProfileIds(ck: ProfilesCacheKey): List<String>
    suspend fun getLoadedProfilesCount(ck: ProfilesCacheKey, sort: ListingSort): Int
    /**
     * Times are plain Long values, and these two accessors do not suspend, unlike the listing
     * methods.
     */
    fun getSeamlessUpdateTime(ck: ProfilesCacheKey): Long
    fun saveSeamlessUpdateTime(ck: ProfilesCacheKey, time: Long)
    suspend fun getSeamlessProfilesByIds(ck: ProfilesCacheKey, profileIds: List<String>): Map<String, Profile>
    suspend fun getSeamlessProfile(profileId: String, ck: ProfilesCacheKey): Profile?
}
