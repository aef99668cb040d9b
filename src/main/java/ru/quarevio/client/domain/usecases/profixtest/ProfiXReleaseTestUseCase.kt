/*
 * Decides whether the ProfiX experience should open for the current user, using a rollout toggle,
 * an A/B test case fetched from the server, a locally stored override flag and remote config
 * flags. getProfiXABTestCaseId fetches the case over GraphQL and records it in analytics.
 * shouldOpenProfiX calls it only after the rollout check passes, then applies the local and remote
 * flags, and in one case writes a migration-done flag.
 */
package ru.quarevio.client.domain.usecases.profixtest

import ru.quarevio.AnalyticsTracker
import ru.quarevio.FeatureToggles
import ru.quarevio.GraphQlCommandExecutor
import ru.quarevio.KeyValueStorage
import ru.quarevio.PreferenceKeys
import ru.quarevio.SettingsStore
import ru.quarevio.UserSession
import ru.quarevio.profiXDisabled
import ru.quarevio.profiXMigrated
import ru.quarevio.profiXMigrationDone
import ru.quarevio.client.networking.commands.graphql.GetProfiXReleaseTestCommand
import ru.quarevio.shared.clickhouse.CommonParamsHelper
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class ProfiXReleaseTestUseCase(
    private val userSession: UserSession,
    private val keyValueStorage: KeyValueStorage,
    private val graphQlClient: GraphQlCommandExecutor,
    private val analyticsTracker: AnalyticsTracker,
    private val remoteConfig: SettingsStore,
    private val commonParams: CommonParamsHelper,
    private val rolloutChecker: FeatureToggles
) {
    /**
     * Returns null when no user is logged in, when the response has no data or has errors, or when
     * anything is thrown along the way. The analytics event is sent only on success, just before
     * the case id is returned.
     */
    suspend fun getProfiXABTestCaseId(): Int? {
        if (userSession.userId == null) {
            return null
        }
        return try {
            val response = graphQlClient.execute(
                GetProfiXReleaseTestCommand(commonParams.getInstallAppVersion() ?: "4.107")
            )
            val result = response.data
            // A response without data or with errors counts as a failure
            if (result == null || response.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $result, errors = ${response.errors}",
                    response.requestInfo
                )
            }

            ClickhouseEvent.ProfiXABTestCaseAdded(
                caseId = result.caseId,
                isNewer = result.isNewUser,
                oldClientId = result.oldKkId
            ).also {
                analyticsTracker.track(it)
            }
            result.caseId
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun shouldOpenProfiX(): Boolean {
        if (!rolloutChecker.isEnabled()) return false
        // The fetch and its analytics event run before the override and disabled checks, so they
        // happen even when the method then returns false.
        val caseId = getProfiXABTestCaseId()

        val isOverride = keyValueStorage.getBoolean("force_return_to_old_app")
        val profiXDisabled = remoteConfig.get(PreferenceKeys.profiXDisabled) == true
        if (isOverride || profiXDisabled) return false

        val isNew = caseId == 2
        val profiXMigrated = remoteConfig.get(PreferenceKeys.profiXMigrated) == true

        // This writes profiXMigrationDone, not profiXMigrated. Example: case 2 with profiXMigrated
        // false stores the done flag and returns true. A null case id with profiXMigrated false
        // returns false. profiXMigrated true returns true for any case.
        if (isNew && !profiXMigrated) {
            remoteConfig.put(PreferenceKeys.profiXMigrationDone, true)
        }
        return profiXMigrated || isNew
    }
}
