/*
 * Builds the notifications-count use case by passing the network client, user manager, hash holder
 * and logger to a NotificationsCountFetcher, returned as a NotificationsCountRefresher.
 */
package app.usecase

import common.Logger
import network.NetworkClient
import app.analytics.factory.HashHolder
import user.UserManager
import ru.quarevio.client.usecases.notificationscount.internal.NotificationsCountFetcher

object NotificationsCountFactory {

    fun createNotificationsCountUseCase(
        networkClient: NetworkClient,
        userManager: UserManager,
        hashHolder: HashHolder,
        logger: Logger,
    ): NotificationsCountRefresher {
        return NotificationsCountFetcher(networkClient, userManager, hashHolder, logger)
    }

}
