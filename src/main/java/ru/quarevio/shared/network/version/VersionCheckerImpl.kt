/*
 * Keeps the latest server version info and a stream of forced logout signals. checkVersion builds
 * a VersionInfoCommand from the AppInfo fields, runs it through CommandExecutor, and stores its
 * data in a StateFlow. reset clears that state back to null. forceLogout pushes an event to the
 * collectors of forceLogoutEvents.
 */
package ru.quarevio.shared.network.version

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import ru.quarevio.AppInfo
import ru.quarevio.AuthHandler
import ru.quarevio.CommandExecutor

internal class VersionCheckerImpl(
    private val clientInfoProvider: AppInfo,
    private val commandExecutor: CommandExecutor,
) : AuthHandler 
{
    // Null until checkVersion succeeds, and again after reset.
    private val versionState: MutableStateFlow<VersionInfo?> = MutableStateFlow(null)

    // If execute throws, the previous value stays unchanged.
    override suspend fun checkVersion() {
        versionState.value = commandExecutor.execute(
            VersionInfoCommand(
                uiType = clientInfoProvider.uiType.value,
                uiApp = clientInfoProvider.uiApp.value(),
                uiVer = clientInfoProvider.version,
                geoCityId = clientInfoProvider.city,
                osVersion = clientInfoProvider.platformVersion
            )
        ).data
    }

    override fun reset() {
        versionState.value = null
    }

    override fun getVersion(): StateFlow<VersionInfo?> = versionState

    // No replay, so collectors that start later miss past events. Emitting with no collector drops
    // the event. One buffered slot lets a busy collector receive a single pending event.
    private val forceLogouts = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override val forceLogoutEvents: Flow<Unit> = forceLogouts

    // Never suspends. If the buffer slot is already taken, tryEmit returns false and the event is
    // lost.
    override fun forceLogout() {
        forceLogouts.tryEmit(Unit)
    }
}
