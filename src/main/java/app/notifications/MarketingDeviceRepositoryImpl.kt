/*
 * Reports this device's push-notification state to the server using two commands. Starting and
 * resuming a session both send a login command with the push token, and differ only in the
 * marketing flag, which is on for start and off for resume. Ending a session sends an update
 * command with flags the caller gives. Every command is stamped with the app version, time zone,
 * formatted user time, user identifiers and a hash. Any response without a successful result, or
 * with errors, is thrown as an exception.
 */
package app.notifications

import app.analytics.factory.HashHolder
import app.network.response.ApiResponse
import config.AppConfig
import config.UserDataProvider
import network.NetworkClient
import ru.quarevio.client.repositories.notifications.domain.commands.marketing.MarketingDeviceLoginCommand
import ru.quarevio.client.repositories.notifications.domain.commands.marketing.MarketingDeviceUpdateCommand
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import text.format.DateFormats
import text.format.formatLong

internal class MarketingDeviceRepositoryImpl(
    private val networkClient: NetworkClient,
    private val networkConfig: AppConfig,
    private val userDataProvider: UserDataProvider,
    private val hashHolder: HashHolder
) : SessionStore {

    override suspend fun startSession(pushToken: String, areSystemPushNotificationsEnabled: Boolean, dateTime: Long) {
        sendLoginCommand(pushToken, areSystemPushNotificationsEnabled, dateTime, areMarketingNotificationsEnabled = true)
    }

    override suspend fun resumeSession(pushToken: String, areSystemPushNotificationsEnabled: Boolean, dateTime: Long) {
        sendLoginCommand(pushToken, areSystemPushNotificationsEnabled, dateTime, areMarketingNotificationsEnabled = false)
    }

    override suspend fun endSession(areMarketingNotificationsEnabled: Boolean, areSystemPushNotificationsEnabled: Boolean, dateTime: Long) {
        val command = MarketingDeviceUpdateCommand(
            appVersion = networkConfig.appVersion,
            timeZone = networkConfig.timeZone,
            areMarketingPushNotificationsEnabled = areMarketingNotificationsEnabled.toInt(),
            areSystemPushNotificationsEnabled = areSystemPushNotificationsEnabled.toInt(),
            userTime = dateTime.formatLong(DateFormats.PUSH_SENDER_DATE_TIME_FORMAT),
            appsFlyerId = userDataProvider.getAppsFlyerId(),
            hash = hashHolder.getHash()
        )
        // Suspends for the request, then throws unless the response passes the check below.
        networkClient.execute(command).throwIfUnsuccessful()
    }

    /**
     * Flags go to the server as 1 or 0, so true becomes 1.
     */
    private fun Boolean.toInt() = if (this) 1 else 0

    private suspend fun sendLoginCommand(
        pushToken: String,
        areSystemPushNotificationsEnabled: Boolean,
        dateTime: Long,
        areMarketingNotificationsEnabled: Boolean
    ) {
        // The kkId field is null when the provider returns -1, and carries any other value
        // unchanged.
        val command = MarketingDeviceLoginCommand(
            token = pushToken,
            type = userDataProvider.getDeviceType(),
            appVersion = networkConfig.appVersion,
            timeZone = networkConfig.timeZone,
            areMarketingPushNotificationsEnabled = areMarketingNotificationsEnabled.toInt(),
            areSystemPushNotificationsEnabled = areSystemPushNotificationsEnabled.toInt(),
            kkId = userDataProvider.getKkId().takeIf { it != -1 },
            lastOrderId = userDataProvider.getLastOrderId(),
            userTime = dateTime.formatLong(DateFormats.PUSH_SENDER_DATE_TIME_FORMAT),
            appsFlyerId = userDataProvider.getAppsFlyerId(),
            hash = hashHolder.getHash()
        )
        networkClient.execute(command).throwIfUnsuccessful()
    }

    // Succeeds only with a successful result and no errors
    private fun ApiResponse<NotificationsResponseResult>.throwIfUnsuccessful() {
        val result = data
        // Null data, an unsuccessful result, or any non-empty error list all fall through to the
        // throw.
        if (result != null && result.isSuccessful && errors.isEmpty()) return
        // The message holds the request name, data and errors, and the request itself is attached
        // to the exception.
        throw UnsuccessfulResponseResultException(
            "Response result of ${request.name} is unsuccessful: data = $data, errors = $errors",
            request
        )
    }
}
