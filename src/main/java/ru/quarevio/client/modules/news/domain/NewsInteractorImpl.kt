/*
 * Fetches the user's notifications and marks them as read, both through injected collaborators.
 * loadNotifications builds a GetNotificationsCommand from the session uid and the app hash, runs
 * it through the command executor, and returns the payload only when the response is fully
 * successful. markAllAsRead just delegates to the notifications-count use case.
 */
package ru.quarevio.client.modules.news.domain

import ru.quarevio.AppInfoProvider
import ru.quarevio.CommandExecutor
import ru.quarevio.NewsInteractor
import ru.quarevio.NotificationsCountUseCase
import ru.quarevio.UserSession
import ru.quarevio.client.networking.commands.graphql.notifications.GetNotificationsCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class NewsInteractorImpl(
    private val requestExecutor: CommandExecutor,
    private val pushStorage: NotificationsCountUseCase,
    private val appConfig: UserSession,
    private val userProvider: AppInfoProvider,
) : NewsInteractor {

    override suspend fun loadNotifications(): GetNotificationsCommand.GetPushesResult {
        val command = GetNotificationsCommand(appConfig.getUid(), userProvider.getHash())
        val response = requestExecutor.execute(command)
        // A response counts as failed if data is missing or if the errors list has any entry, even
        // when data is present. The exception carries the request info for reporting.
        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.apiMethod} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }
        return response.data!!
    }

    override suspend fun markAllAsRead() {
        pushStorage.markNotificationsAsRead()
    }
}
