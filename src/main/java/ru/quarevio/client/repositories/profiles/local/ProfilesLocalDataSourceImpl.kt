/*
 * Keeps profile data in memory in concurrent maps, split by cache key. Saving a seamless page
 * appends that page's profile ids to the list for its key and sort, and stores the profiles by id
 * under the same key. Paging reads then rebuild lists by walking the page ids and looking each one
 * up. A separate map holds profiles stored by id without a key. Totals, sort lists and update
 * times are kept per key alongside.
 */
package ru.quarevio.client.repositories.profiles.local

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import ru.quarevio.ProfileAction
import ru.quarevio.ProfilesCacheKey
import ru.quarevio.ProfilesLocalDataSource
import ru.quarevio.ProfilesPage
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.client.repositories.profiles.data.Profile

class ProfilesLocalDataSourceImpl : ProfilesLocalDataSource {
  /**
   * Holds profiles that have no cache key; putProfiles fills it, and getProfile and
   * getCachedProfiles read it.
   */
  @get:JvmName("profilesCache") private val profiles by lazy { ConcurrentHashMap<String, Profile>() }

  /**
   * Per key and sort, an ordered list of pages; each page holds the ids saved by one
   * saveSeamlessPage call.
   */
  private val seamlessPages = ConcurrentHashMap<ProfilesCacheKey, MutableMap<ListingSort, CopyOnWriteArrayList<ProfilesPage>>>()
  @get:JvmName("seamlessProfilesCache") private val seamlessProfiles by lazy { ConcurrentHashMap<ProfilesCacheKey, ConcurrentHashMap<String, Profile>>() }
  private val seamlessSorts by lazy { ConcurrentHashMap<ProfilesCacheKey, List<ListingSort>>() }
  private val profileTotalCont by lazy { ConcurrentHashMap<ProfilesCacheKey, Int>() }
  private val seamlessUpdateTime by lazy { ConcurrentHashMap<ProfilesCacheKey, Long>() }

  private var isInitialized = false

  /**
   * Returns null unless at least requestedTotalCount pages exist for this sort; the count is of
   * pages. With 3 pages and a request of 2, it returns the profiles of the first two pages in id
   * order. Ids with no stored profile are skipped, and a repeated id appears once.
   */
  override suspend fun getLoadedProfiles(ck: ProfilesCacheKey, sort: ListingSort, requestedTotalCount: Int): List<Profile>? {
    return try {
      seamlessPages[ck]
        ?.get(sort)
        ?.takeIf { it.size >= requestedTotalCount }
        ?.take(requestedTotalCount)
        ?.map { it.profileIds }
        ?.let { getProfilesByIds(ck, it.flatten()).values.toList() }
    } catch (e: IllegalArgumentException) {
      null
    }
  }

  override suspend fun getProfilesTotalCount(ck: ProfilesCacheKey) =
    profileTotalCont[ck] ?: 0

  /**
   * Lists the ids stored under the key that are not in loadedIds. For example, stored a, b and c
   * with b loaded gives a and c. The copy keeps these removals out of the cache.
   */
  override suspend fun getNotLoadedProfileIds(ck: ProfilesCacheKey, loadedIds: List<String>) =
    getSeamlessProfiles()[ck]
      ?.let { cachedProfiles -> mutableMapOf<String, Profile?>().apply { putAll(cachedProfiles) } } // need to clone
      ?.apply {
        for (id in loadedIds) {
          remove(id)
        }
      }
      ?.keys?.toList() ?: emptyList()

  /**
   * Appends one page for the key and sort, then stores its profiles so that the page ids can be
   * resolved later.
   */
  override suspend fun saveSeamlessPage(ck: ProfilesCacheKey, sort: ListingSort, loadedProfiles: List<Profile>) {
    seamlessPages.getOrPut(ck) { ConcurrentHashMap() }
      .apply {
        put(
          sort, computeIfAbsent(sort) { CopyOnWriteArrayList() }.apply {
              add(ProfilesPage(loadedProfiles.map { it.id }))
            }
        )
      }
      .apply { seamlessPages[ck] = this }

    saveProfiles(ck, loadedProfiles)
  }

  /**
   * Adds the sizes of earlier pages to the index within the page that holds s. Pages of 20 and 20,
   * with s at index 5 of the second page, give 25; the result is null if s is absent.
   */
  override suspend fun getProfileIndex(s: String, ck: ProfilesCacheKey, sort: ListingSort) =
    seamlessPages[ck]
      ?.get(sort)
      ?.let { loadedPages ->
        var absoluteIndex = 0

        for (profilesPage in loadedPages) {
          val profileIndex = profilesPage.profileIds.indexOf(s)
          if (profileIndex >= 0) return@let absoluteIndex + profileIndex
          absoluteIndex += profilesPage.profileIds.size
        }

        null
      }

  override suspend fun saveProfilesTotalCount(ck: ProfilesCacheKey, total: Int) {
    profileTotalCont[ck] = total
  }

  /**
   * Only the pages are dropped; the profiles, totals and sorts for the key stay.
   */
  override suspend fun clearSeamlessPages(ck: ProfilesCacheKey) {
    seamlessPages.remove(ck)
  }

  override suspend fun getProfile(profileId: String): Profile? =
    getProfiles()[profileId]

  override suspend fun saveSeamlessSorts(ck: ProfilesCacheKey, sorts: List<ListingSort>) {
    seamlessSorts[ck] = sorts
  }

  override suspend fun saveSeamlessProfiles(ck: ProfilesCacheKey, profiles: List<Profile>) {
    saveProfiles(ck, profiles)
  }

  override suspend fun getCachedProfiles(ids: List<String>) =
    ids.mapNotNull { id -> getProfiles()[id]?.let { Pair(id, it) } }.toMap()

  override suspend fun getSeamlessSorts(ck: ProfilesCacheKey) =
    seamlessSorts[ck] ?: emptyList()

  override val isProfilesInitialized get() = isInitialized

  override fun setProfilesInitialized() {
    isInitialized = true
  }

  /**
   * Changes the cached Profile objects in place; ids not stored under the key are ignored.
   */
  override suspend fun updateProfileActions(ck: ProfilesCacheKey, actionsProfiles: Map<String, ProfileAction>) {
    getSeamlessProfiles()[ck]?.let {
      for (actionProfile in actionsProfiles) {
        it[actionProfile.key]?.apply {
          actionsProfile = actionProfile.value
        }
      }
    }
  }

  override suspend fun putProfiles(profiles: List<Profile>) {
    profiles.onEach { profile -> getProfiles()[profile.id] = profile }
  }

  override suspend fun getSeamlessProfileIds(ck: ProfilesCacheKey) =
    getSeamlessProfiles()[ck]?.keys?.toList() ?: emptyList()

  /**
   * Counts profile ids rather than pages across the saved pages, and gives 0 when nothing is
   * saved.
   */
  override suspend fun getLoadedProfilesCount(ck: ProfilesCacheKey, sort: ListingSort) = seamlessPages
    .getOrElse(ck) { emptyMap() }
    .getOrElse(sort) { emptyList() }
    .sumOf { it.profileIds.size }

  override fun getSeamlessUpdateTime(ck: ProfilesCacheKey): Long =
    seamlessUpdateTime[ck] ?: 0L

  override fun saveSeamlessUpdateTime(ck: ProfilesCacheKey, time: Long) {
    seamlessUpdateTime[ck] = time
  }

  override suspend fun getSeamlessProfilesByIds(ck: ProfilesCacheKey, profileIds: List<String>) =
    getProfilesByIds(ck, profileIds)

  override suspend fun getSeamlessProfile(profileId: String, ck: ProfilesCacheKey): Profile? =
    getSeamlessProfiles()[ck]?.get(profileId)

  /**
   * Keeps the requested order and drops unknown ids; returns an empty map when the key has no
   * profiles.
   */
  fun getProfilesByIds(ck: ProfilesCacheKey, profileIds: List<String>) =
    getSeamlessProfiles()[ck]?.let {
      profileIds.mapNotNull { id -> it[id]?.let { profile -> Pair(id, profile) } }.toMap()
    }.orEmpty()

  /**
   * Creates the key's map on first use and replaces any profile with the same id.
   */
  fun saveProfiles(ck: ProfilesCacheKey, profiles: List<Profile>) {
    getSeamlessProfiles().getOrPut(ck) { ConcurrentHashMap() }
      .apply { profiles.onEach { profile -> put(profile.id, profile) } }
      .apply { getSeamlessProfiles()[ck] = this }
  }

  /**
   * Hands out the live maps themselves, so writes by callers change the cache.
   */
  fun getProfiles() = profiles
  fun getSeamlessProfiles() = seamlessProfiles
}
