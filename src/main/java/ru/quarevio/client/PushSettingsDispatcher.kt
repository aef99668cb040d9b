/*
 * Answers the JS side's push-setting reads from the token provider and turns each JS event into a
 * call on the app's push sync. A switch change is written to the provider's per-type flag first,
 * then forwarded with the event's callback. Receipts, device updates and tokens go straight to the
 * sync as analytics events. The provider holds the only state here, so reads made after a switch
 * event return the value that event stored.
 */
package ru.quarevio.client

import android.content.Context
import app.ads.AdsKey
import app.notifications.NotificationsDispatcher
import app.notifications.events.NotificationEvents
import app.preferences.CommonPreferences
import app.session.SessionManagerFactory
import kotlinx.serialization.json.Json
import ru.quarevio.AnalyticsEvent
import ru.quarevio.PushTokenProvider
import ru.quarevio.client.repositories.notifications.internal.NotificationsType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.credential.JwtCredentialType

/**
 * The push settings that the JS side reads and changes, kept with the device's push token; the
 * push receipts and token changes go on to the push-subscription sync that the app started.
 */
internal class PushSettingsDispatcher(
    private val tokens: PushTokenProvider,
    private val sync: ru.quarevio.NotificationsDispatcher,
) : NotificationsDispatcher {
    /**
     * A missing push token is returned as an empty string, never null.
     */
    override fun getDeviceToken() = tokens.getPushToken().orEmpty()

    /**
     * Answers from the stored marketing switch.
     */
    override fun isNotificationsEnabled() = tokens.isEnabled(NotificationsType.MARKETING)

    /**
     * Answers from the stored transactional switch.
     */
    override fun isAdsAllowed() = tokens.isEnabled(NotificationsType.TRANSACTIONAL)

    /**
     * Each switch event is stored in the provider before the sync hears of it, so the sync gets a
     * change that is already saved.
     */
    override fun dispatch(event: NotificationEvents) {
        when (event) {
            is NotificationEvents.MarketingChangedEvent -> {
                // Written locally first; the callback travels with the sync event, not with this
                // write.
                tokens.setEnabled(NotificationsType.MARKETING, event.enabled)
                sync.onEvent(AnalyticsEvent.MarketingToggleSwitched(event.enabled, event.callback))
            }
            is NotificationEvents.TransactionalChangedEvent -> {
                // Same order as the marketing case: store the flag, then forward the event and its
                // callback.
                tokens.setEnabled(NotificationsType.TRANSACTIONAL, event.enabled)
                sync.onEvent(AnalyticsEvent.TransactionalToggleSwitched(event.enabled, event.callback))
            }
            is NotificationEvents.NotificationHashEvent -> sync.onEvent(AnalyticsEvent.PushOpened(event.hash))
            is NotificationEvents.PushDeliveredEvent -> sync.onEvent(AnalyticsEvent.PushDelivered(event.hash))
            is NotificationEvents.DeviceUpdateEvent -> sync.onEvent(AnalyticsEvent.DeviceUpdateRequested)
            is NotificationEvents.UninstallTokenEvent -> sync.onEvent(AnalyticsEvent.PushTokenReceived(event.token))
        }
    }
}
