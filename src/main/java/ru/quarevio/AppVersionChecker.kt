package ru.quarevio

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.quarevio.shared.clickhouse.data.AppUpdateType
import ru.quarevio.shared.network.version.VersionInfo

/** The version check's answers for the open app, with the update type each offers and its analytics. */
class AppVersionChecker(
    private val authHandler: AuthHandler,
    internal val tracker: AnalyticsTracker,
    private val settings: SettingsStore,
) {

    internal fun versionInfoFlow(): Flow<VersionInfo?> = authHandler.getVersion().map { it as VersionInfo? }

    /** A skippable version is offered now; the start offers it again a day later at the soonest. */
    fun onVersionSkipped() {
        settings[PreferenceKeys.LastUpdateAskedTime] = System.currentTimeMillis()
    }

    /** A skippable version offered less than a day ago, by the start or here, is not offered again. */
    internal fun isSkippableDue() =
        System.currentTimeMillis() - (settings[PreferenceKeys.LastUpdateAskedTime] ?: 0L) > TimeUnit.DAYS.toMillis(1)

    companion object {
        /** A forced version with an update and no site is FORCE_UPDATE; forced with neither falls to FORCE_UPDATE_AND_WEB. */
        internal fun updateType(info: VersionInfo) = when {
            !info.forceUpdate -> AppUpdateType.SKIPPABLE_UPDATE
            info.osSupported && info.url == null -> AppUpdateType.FORCE_UPDATE
            !info.osSupported && info.url != null -> AppUpdateType.FORCE_WEB_ONLY
            else -> AppUpdateType.FORCE_UPDATE_AND_WEB
        }
    }
}
