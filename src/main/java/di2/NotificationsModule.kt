/*
 * Builds the notifications dispatcher by passing its seven dependencies to
 * NotificationsDispatcherFactory, and keeps no state.
 */
package di2

import android.content.Context
import ru.quarevio.AppInfoProvider
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.client.repositories.notifications.NotificationsDispatcherFactory
import ru.quarevio.ErrorReporter
import ru.quarevio.CommandExecutor
import ru.quarevio.DeviceRegistrar
import ru.quarevio.FeatureToggle
import ru.quarevio.PushSessionProvider as UserDataProvider

class NotificationsModule {
    /**
     * The factory takes context sixth, after exceptionLogger, not first as here. Parameter names
     * do not match their types (networkClient is a CommandExecutor, hashHolder an
     * AppInfoProvider), so match by type when editing.
     */
    fun createNotificationsDispatcher(
        context: Context,
        networkClient: CommandExecutor,
        notificationsNetworkConfig: DeviceRegistrar,
        systemNotificationsPermissionProvider: FeatureToggle,
        userDataProvider: UserDataProvider,
        exceptionLogger: ErrorReporter,
        hashHolder: AppInfoProvider,
    ): NotificationsDispatcher =
        NotificationsDispatcherFactory.create(
            networkClient,
            notificationsNetworkConfig,
            systemNotificationsPermissionProvider,
            userDataProvider,
            exceptionLogger,
            context,
            hashHolder,
        )
}
