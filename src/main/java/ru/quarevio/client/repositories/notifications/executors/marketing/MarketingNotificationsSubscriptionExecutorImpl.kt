/*
 * Sends marketing-notification device updates and device-login commands through a CommandExecutor,
 * checking each reply like the other notification executors. subscribe and unsubscribe both go
 * through executeDeviceLoginCommand and differ only in the marketing flag they set. Before
 * building a command, each path calls the DeviceRegistrar, and the login path calls prepareDevice
 * first. The command then carries the session id, the app hash, the default time zone id and a
 * formatted timestamp.
 */
package ru.quarevio.client.repositories.notifications.executors.marketing

import java.util.Locale
import java.util.TimeZone
import ru.quarevio.AppInfoProvider
import ru.quarevio.CommandExecutor
import ru.quarevio.DeviceRegistrar
import ru.quarevio.MarketingNotificationsExecutor
import ru.quarevio.PushSessionProvider
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.client.repositories.notifications.domain.commands.marketing.MarketingDeviceLoginCommand
import ru.quarevio.client.repositories.notifications.domain.commands.marketing.MarketingDeviceUpdateCommand
import ru.quarevio.client.repositories.notifications.domain.data.NotificationsResponseResult
import ru.quarevio.formatDate
import ru.quarevio.shared.core.AppPlatform
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class MarketingNotificationsSubscriptionExecutorImpl(
    val requestExecutor: CommandExecutor,
    val deviceStateProvider: DeviceRegistrar,
    val sessionProvider: PushSessionProvider,
    val appInfoProvider: AppInfoProvider
) : MarketingNotificationsExecutor {

    /**
     * Booleans are sent as 1 or 0. permission maps to systemNotificationsEnabled and subscribe
     * maps to marketingNotificationsEnabled, so updateDevice(true, false, t) sends marketing 1 and
     * system 0.
     */
    override suspend fun updateDevice(
        subscribe: Boolean,
        permission: Boolean,
        timestamp: Long
    ) {
        // If either registrar call throws, no command is executed.
        deviceStateProvider.ensureRegistered()
        deviceStateProvider.getToken()
        val dateTime = timestamp.formatDate(DateFormat.PUSH_SENDER_DATE_TIME_FORMAT)
        val sessionId = sessionProvider.getSessionId()
        val appId = appInfoProvider.getHash()
        val command = MarketingDeviceUpdateCommand(
            appVersion = "4.107",
            timeZone = TimeZone.getDefault().id,
            systemNotificationsEnabled = if (permission) 1 else 0,
            marketingNotificationsEnabled = if (subscribe) 1 else 0,
            dateTime = dateTime,
            appsFlyerId = sessionId,
            hash = appId,
        )
        val result = requestExecutor.execute(command)
        val responseResult = (result.data as NotificationsResponseResult?)
        if (responseResult == null || !responseResult.isSuccess || result.errors.isNotEmpty())
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                requestInfo = result.requestInfo
            )
    }


    /**
     * This is not an override, and in this class only subscribe and unsubscribe call it. The login
     * argument is sent as pushToken.
     */
    suspend fun executeDeviceLoginCommand(
        login: String,
        subscribe: Boolean,
        timestamp: Long,
        unSubscribe: Boolean
    ) {
        deviceStateProvider.prepareDevice()
        // The platform name is lowercased using the device's default locale.
        val platform = AppPlatform.ANDROID.apiValue.lowercase(Locale.getDefault())
        deviceStateProvider.ensureRegistered()
        deviceStateProvider.getToken()
        // A user id of -1 is sent as a null kkId: -1 gives null, while 42 gives 42.
        val userId = sessionProvider.getUserId().takeIf { it != -1 }
        // The value from getCompanyId is sent as lastOrderId.
        val companyId = sessionProvider.getCompanyId()
        val dateTime = timestamp.formatDate(DateFormat.PUSH_SENDER_DATE_TIME_FORMAT)
        val sessionId = sessionProvider.getSessionId()
        val appId = appInfoProvider.getHash()
        // marketingNotificationsEnabled is the inverse of unSubscribe, while
        // systemNotificationsEnabled follows subscribe, so unsubscribe(login, true, t) sends
        // marketing 0 and system 1.
        val command = MarketingDeviceLoginCommand(
            pushToken = login,
            deviceType = platform,
            appVersion = "4.107",
            timeZone = TimeZone.getDefault().id,
            marketingNotificationsEnabled = if (unSubscribe) 0 else 1,
            systemNotificationsEnabled = if (subscribe) 1 else 0,
            kkId = userId,
            lastOrderId = companyId,
            dateTime = dateTime,
            appsFlyerId = sessionId,
            hash = appId,
        )
        val result = requestExecutor.execute(command)
        val responseResult = (result.data as NotificationsResponseResult?)
        // Uses the same success rule as updateDevice: a non-null NotificationsResponseResult,
        // isSuccess true and no errors.
        if (responseResult == null || !responseResult.isSuccess || result.errors.isNotEmpty())
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${result.requestInfo.requestId} is unsuccessful: data = ${result.data}, errors = ${result.errors}",
                requestInfo = result.requestInfo
            )
    }

    /**
     * The permission argument becomes systemNotificationsEnabled, and marketing notifications are
     * switched on.
     */
    override suspend fun subscribe(login: String, permission: Boolean, timestamp: Long) {
        executeDeviceLoginCommand(
            login = login,
            subscribe = permission,
            timestamp = timestamp,
            unSubscribe = false
        )
    }

    /**
     * Sends the same login command as subscribe, but with marketingNotificationsEnabled set to 0.
     */
    override suspend fun unsubscribe(login: String, permission: Boolean, timestamp: Long) {
        executeDeviceLoginCommand(
            login = login,
            subscribe = permission,
            timestamp = timestamp,
            unSubscribe = true
        )
    }
}
