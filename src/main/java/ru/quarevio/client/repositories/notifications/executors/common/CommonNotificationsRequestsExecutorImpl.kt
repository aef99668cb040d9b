/*
 * Sends three kinds of tracking requests through a shared CommandExecutor: push delivered, push
 * opened and mail link click. Each method builds a command from the session id and app hash
 * supplied by the providers, executes it and checks the reply in the same way. A reply counts as
 * successful only when its data is a non-null NotificationsResponseResult with isSuccess set and
 * its error list is empty. Otherwise an UnsuccessfulResponseResultException carrying the request
 * info is thrown, and on success the methods simply return.
 */
package ru.quarevio.client.repositories.notifications.executors.common

import ru.quarevio.AppInfoProvider
import ru.quarevio.CommandExecutor
import ru.quarevio.CommonNotificationsExecutor
import ru.quarevio.PushSessionProvider
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.repositories.notifications.domain.commands.common.MailClickCommand
import ru.quarevio.client.repositories.notifications.domain.commands.common.PushDeliveredCommand
import ru.quarevio.client.repositories.notifications.domain.commands.common.PushOpenCommand
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.formatDate
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class CommonNotificationsRequestsExecutorImpl(
    val requestExecutor: CommandExecutor,
    val sessionProvider: PushSessionProvider,
    val deviceInfoProvider: AppInfoProvider
) : CommonNotificationsExecutor {

    /**
     * messageId is sent as pushHash, and timestamp is formatted with PUSH_SENDER_DATE_TIME_FORMAT
     * before sending.
     */
    override suspend fun sendPushDelivered(messageId: String, timestamp: Long) {
        val command = PushDeliveredCommand(
            appsFlyerId = sessionProvider.getSessionId(),
            dateTime = timestamp.formatDate(DateFormat.PUSH_SENDER_DATE_TIME_FORMAT),
            pushHash = messageId,
            hash = deviceInfoProvider.getHash()
        )
        val result = requestExecutor.execute(command)
        // The nullable cast turns missing data into null. Data of any other non-null type makes
        // the cast throw ClassCastException instead of the exception below.
        val responseResult = (result.data as NotificationsResponseResult?)
        // Errors fail the call even when isSuccess is true, so a reply with isSuccess=true and one
        // error still throws.
        if (responseResult == null || !responseResult.isSuccess || result.errors.isNotEmpty())
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                requestInfo = result.requestInfo
            )
    }

    /**
     * Same as sendPushDelivered, except that the command is a PushOpenCommand.
     */
    override suspend fun sendPushOpened(messageId: String, timestamp: Long) {
        val command = PushOpenCommand(
            appsFlyerId = sessionProvider.getSessionId(),
            dateTime = timestamp.formatDate(DateFormat.PUSH_SENDER_DATE_TIME_FORMAT),
            pushHash = messageId,
            hash = deviceInfoProvider.getHash()
        )
        val result = requestExecutor.execute(command)
        val responseResult = (result.data as NotificationsResponseResult?)
        if (responseResult == null || !responseResult.isSuccess || result.errors.isNotEmpty())
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                requestInfo = result.requestInfo
            )
    }

    override suspend fun sendMailDeepLinkClick(
        id: Int?,
        messageId: String?,
        link: String?
    ) {
        // All three mail fields may be null and are passed through unchanged: id becomes mailId,
        // messageId becomes mailHash and link becomes mailHref.
        val command = MailClickCommand(
            appsFlyerId = sessionProvider.getSessionId(),
            hash = deviceInfoProvider.getHash(),
            mailId = id,
            mailHash = messageId,
            mailHref = link
        )
        val result = requestExecutor.execute(command)
        val responseResult = (result.data as NotificationsResponseResult?)
        if (responseResult == null || !responseResult.isSuccess || result.errors.isNotEmpty())
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                requestInfo = result.requestInfo
            )

    }
}
