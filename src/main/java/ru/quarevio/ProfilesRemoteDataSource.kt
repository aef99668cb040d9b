/*
 * Declares the network side of profile listings: profiles by ids, one listing page for an order
 * with a sort and limit, and profile actions for a project and wizard session. Every call
 * suspends.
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

/** The server's listings, profiles and profile actions. */
interface ProfilesRemoteDataSource {
    suspend fun loadProfiles(ids: List<String>, attemptId: Int): List<Profile>
    suspend fun loadSeamlessProfilesByIds(ids: List<String>, sessionId: String, projectId: String, attemptId: Int): List<Profile>
    /**
     * This is the only overload that returns a LoadResult. Its sessionId is nullable here, while
     * loadSeamlessProfilesByIds requires one.
     */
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
