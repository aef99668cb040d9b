package di2

import android.content.Context
import ru.quarevio.AppInfoProvider as HashHolder
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.client.repositories.notifications.NotificationsDispatcherFactory
import ru.quarevio.ErrorReporter as Logger
import ru.quarevio.CommandExecutor2 as NetworkClient
import ru.quarevio.DeviceRegistrar as AppConfig
import ru.quarevio.FeatureToggle as SystemNotificationsPermissionProvider
import ru.quarevio.PushSessionProvider as UserDataProvider

class NotificationsModule {
    /**
     * The factory takes context sixth, not first, so the arguments are reordered here.
     */
    fun createNotificationsDispatcher(
        context: Context,
        networkClient: NetworkClient,
        notificationsNetworkConfig: AppConfig,
        systemNotificationsPermissionProvider: SystemNotificationsPermissionProvider,
        userDataProvider: UserDataProvider,
        exceptionLogger: Logger,
        hashHolder: HashHolder,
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
