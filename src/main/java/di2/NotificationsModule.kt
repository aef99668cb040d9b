package di2

import android.content.Context
import app.analytics.factory.HashHolder
import notifications.NotificationsDispatcher
import notifications.NotificationsDispatcherFactory
import core.Logger
import network.NetworkClient
import push.AppConfig
import push.SystemNotificationsPermissionProvider
import push.UserDataProvider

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
        NotificationsDispatcherFactory.instance.create(
            networkClient,
            notificationsNetworkConfig,
            systemNotificationsPermissionProvider,
            userDataProvider,
            exceptionLogger,
            context,
            hashHolder,
        )
}
