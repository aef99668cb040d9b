package ru.quarevio.client.domain.usecases

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.quarevio.CommandSender
import ru.quarevio.LogcatLogger
import ru.quarevio.UserSession
import ru.quarevio.android.utils.pushsender.PushSenderHashDelegate
import ru.quarevio.client.networking.commands.graphql.notifications.GetNotificationsCountCommand
import ru.quarevio.client.networking.commands.graphql.notifications.ReadNotificationsCommand
import ru.quarevio.client.networking.config.EndPoint

class NotificationsCountUseCase(
    private val commandSender: CommandSender,
    private val userSession: UserSession,
    endpoint: EndPoint
) {

    val notificationsCount = MutableStateFlow(0)

    fun hasNotifications(): Boolean {
        return notificationsCount.value > 0
    }

    private val exceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            LogcatLogger.error("Logger TAG", exception)
        }

    /**
     * SupervisorJob keeps one failed reload from cancelling the scope, so later reloads still
     * launch. The handler only logs the failure.
     */
    private val scope by lazy {
        CoroutineScope(
            SupervisorJob() + Dispatchers.Default + exceptionHandler
        )
    }

    private val hash: String by PushSenderHashDelegate(
        userSession.appId,
        endpoint.postfix
    )


    /**
     * This runs in the caller's coroutine, so errors reach the caller, not the logging handler.
     */
    suspend fun markNotificationsAsRead() {
        val readBadgesCount = commandSender.execute(
            ReadNotificationsCommand(userSession.appId, hash)
        ).readPushesCount

        // Subtracts the server-reported read count instead of reloading the total.
        notificationsCount.update { (it - readBadgesCount).coerceAtLeast(0) }
    }

    /**
     * Fire-and-forget: on failure the count keeps its previous value.
     */
    fun reloadNotificationsCount() {
        scope.launch {
            val badgesCount = commandSender.execute(
                GetNotificationsCountCommand(userSession.appId, hash)
            ).badgesCount

            notificationsCount.value = badgesCount
        }
    }
}
