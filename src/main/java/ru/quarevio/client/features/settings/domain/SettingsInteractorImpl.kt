/*
 * Exposes the notification settings use cases: quick checks answered by the credential store, the
 * feature toggle and the dispatcher, plus suspending network and analytics calls. Reads and writes
 * build a command, run it through commandExecutor, and either return the parsed data or throw
 * UnsuccessfulResponseResultException carrying the request info. The two send methods turn the
 * dispatcher's callback style into coroutines by posting an analytics event whose callback resumes
 * the caller. No state is kept between calls, so the methods can be called in any order.
 */
package ru.quarevio.client.features.settings.domain

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.AnalyticsEvent
import ru.quarevio.CommandExecutor
import ru.quarevio.CredentialStore
import ru.quarevio.NotificationsDispatcher
import ru.quarevio.FeatureToggle
import ru.quarevio.SettingsInteractor
import ru.quarevio.client.features.settings.domain.commands.NotificationSettingsGraphQlCommand
import ru.quarevio.client.features.settings.domain.commands.SaveNotificationsMktSubscriptionCommand
import ru.quarevio.client.features.settings.domain.commands.SetNotificationsTransactionalCommand
import ru.quarevio.NotificationSettings
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * Notification settings use case. Network reads and writes go through commandExecutor, and
 * analytics events are posted to the NotificationsDispatcher held as settingsStorage.
 */
internal class SettingsInteractorImpl(
    private val commandExecutor: CommandExecutor,
    private val settingsStorage: NotificationsDispatcher,
    private val featureToggle: FeatureToggle,
    private val credentials: CredentialStore,
) : SettingsInteractor {

    /**
     * True only when a credential is stored and its type is CLIENT; when no credential is stored
     * the result is false.
     */
    override fun isAuthorized(): Boolean = credentials.load()?.type == JwtCredentialType.CLIENT

    override fun isFeatureEnabled(): Boolean = featureToggle.isGranted()

    override fun isTransactionalEnabled(): Boolean = settingsStorage.isTransactionalEnabled()

    override fun isMarketingEnabled(): Boolean = settingsStorage.isMarketingEnabled()

    override suspend fun loadNotificationSettings(): NotificationSettings {
        val command = NotificationSettingsGraphQlCommand()
        val response = commandExecutor.execute(command)

        // Both conditions are needed: data with any error entry still fails, and so does an empty
        // error list with null data.
        if (response.data != null && response.errors.isEmpty()) {
            return response.data
        } else {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo,
            )
        }
    }

    /**
     * Suspends until the event's callback reports whether the change went through. The callback
     * must fire exactly once: a second resume on the continuation throws, and if it never fires
     * the caller stays suspended until it is cancelled.
     */
    override suspend fun sendTransactionalNotificationsSettingChanged(isEnabled: Boolean): Boolean =
        suspendCancellableCoroutine { continuation ->
            settingsStorage.onEvent(
                AnalyticsEvent.TransactionalToggleSwitched(isEnabled) { isOk ->
                    continuation.resume(isOk)
                },
            )
        }

    /**
     * Works the same way as the transactional variant, but posts a MarketingToggleSwitched event.
     */
    override suspend fun sendMarketingNotificationsSettingChanged(isEnabled: Boolean): Boolean =
        suspendCancellableCoroutine { continuation ->
            settingsStorage.onEvent(
                AnalyticsEvent.MarketingToggleSwitched(isEnabled) { isOk ->
                    continuation.resume(isOk)
                },
            )
        }

    override suspend fun saveTransitionNotificationAllowed(
        notificationTransactionType: SetNotificationsTransactionalCommand.NotificationTransactionType,
        enabled: Boolean,
    ) {
        val command = SetNotificationsTransactionalCommand(notificationTransactionType, enabled)
        val response = commandExecutor.execute(command)
        // Success needs saved to be exactly true, so null data, saved == false or a non-empty
        // error list all lead to the exception below.
        if (response.data?.saved == true && response.errors.isEmpty()) {
            return
        } else {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo,
            )
        }
    }

    /**
     * Saves one marketing subscription, chosen by subscriptionId, using the same success rule as
     * the transactional save above.
     */
    override suspend fun saveNotificationsMktSubscriptions(subscriptionId: Long, isEnabled: Boolean) {
        val command = SaveNotificationsMktSubscriptionCommand(subscriptionId, isEnabled)
        val response = commandExecutor.execute(command)
        if (response.data?.saved == true && response.errors.isEmpty()) {
            return
        } else {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo,
            )
        }
    }
}
