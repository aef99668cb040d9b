/*
 * Reports push-notification opens, push deliveries and mail clicks to the backend, sending one
 * network command per event. Each method builds its command with the user's AppsFlyer id from
 * UserDataProvider and a device fingerprint from HashHolder, runs it through NetworkClient, and
 * then checks the response. A response counts as failed when its data is null, when data.isSuccess
 * is false, or when the errors list is not empty. Any of these throws
 * UnsuccessfulResponseResultException, which carries the request info. On success each method
 * returns Unit, and the class holds no mutable state.
 */
package notifications

import app.analytics.factory.HashHolder
import network.client.NetworkClient
import ru.quarevio.client.repositories.notifications.domain.commands.common.MailClickCommand
import ru.quarevio.client.repositories.notifications.domain.commands.common.PushDeliveredCommand
import ru.quarevio.client.repositories.notifications.domain.commands.common.PushOpenCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import text.format.DateFormats
import text.format.formatLong
import user.UserDataProvider

class NotificationsClient(
    private val networkClient: NetworkClient,
    private val userDataProvider: UserDataProvider,
    private val hashHolder: HashHolder,
) : NotificationRequestExecutor {

    /**
     * The epoch-style Long is turned into a string with PUSH_SENDER_DATE_TIME_FORMAT before it is
     * sent, and sendPushDelivered uses the same pattern, so both push events carry timestamps in
     * one format.
     */
    override suspend fun sendPushOpen(pushHash: String, dateTime: Long) {
        val command = networkClient.execute(
            command = PushOpenCommand(
                appsflyerId = userDataProvider.getAppsFlyerId(),
                dateTime = dateTime.formatLong(pattern = DateFormats.PUSH_SENDER_DATE_TIME_FORMAT),
                pushHash = pushHash,
                mobileDeviceFingerprint = hashHolder.getHash(),
            )
        )
        val data = command.data
        // Having errors fails the call even when data reports success. The message includes the
        // HTTP method, the raw data and the errors so the caller can diagnose the failure.
        if (data == null || !data.isSuccess || command.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${command.requestInfo.method} is unsuccessful: data = ${command.data}, " +
                        "errors = ${command.errors}",
                requestInfo = command.requestInfo,
            )
        }
    }

    /**
     * mailId may be null and is passed through unchanged. Unlike the push methods, no timestamp is
     * sent.
     */
    override suspend fun sendMailClick(
        mailId: Int?,
        mailHash: String,
        mailHref: String,
    ) {
        val command = networkClient.execute(
            command = MailClickCommand(
                appsFlyerId = userDataProvider.getAppsFlyerId(),
                mobileDeviceFingerprint = hashHolder.getHash(),
                mailId = mailId,
                mailHash = mailHash,
                mailHref = mailHref
            )
        )
        val data = command.data
        if (data == null || !data.isSuccess || command.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${command.requestInfo.method} is unsuccessful: data = ${command.data}, " +
                        "errors = ${command.errors}",
                requestInfo = command.requestInfo,
            )
        }
    }

    /**
     * This works the same way as sendPushOpen, including the failure check, but sends
     * PushDeliveredCommand.
     */
    override suspend fun sendPushDelivered(pushHash: String, dateTime: Long) {
        val command = networkClient.execute(
            command = PushDeliveredCommand(
                appsflyerId = userDataProvider.getAppsFlyerId(),
                dateTime = dateTime.formatLong(pattern = DateFormats.PUSH_SENDER_DATE_TIME_FORMAT),
                pushHash = pushHash,
                mobileDeviceFingerprint = hashHolder.getHash(),
            )
        )
        val data = command.data
        if (data == null || !data.isSuccess || command.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${command.requestInfo.method} is unsuccessful: data = ${command.data}, " +
                        "errors = ${command.errors}",
                requestInfo = command.requestInfo,
            )
        }
    }
}
