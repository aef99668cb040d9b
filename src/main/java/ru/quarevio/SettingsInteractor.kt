/*
 * Gives the notification settings screen the feature and sign-in checks, the current push flags,
 * loading of the settings, and the sending or saving of each change.
 */
package ru.quarevio

import ru.quarevio.client.features.settings.domain.commands.SetNotificationsTransactionalCommand

interface SettingsInteractor {
    fun isFeatureEnabled(): Boolean
    fun isAuthorized(): Boolean
    fun isTransactionalEnabled(): Boolean
    fun isMarketingEnabled(): Boolean
    suspend fun loadNotificationSettings(): NotificationSettings
    suspend fun sendTransactionalNotificationsSettingChanged(isEnabled: Boolean): Boolean
    suspend fun sendMarketingNotificationsSettingChanged(isEnabled: Boolean): Boolean
    /**
     * The command's enum names which transactional notification type the saved flag is for.
     */
    suspend fun saveTransitionNotificationAllowed(
        notificationTransactionType: SetNotificationsTransactionalCommand.NotificationTransactionType,
        enabled: Boolean,
    )
    suspend fun saveNotificationsMktSubscriptions(subscriptionId: Long, isEnabled: Boolean)
}
