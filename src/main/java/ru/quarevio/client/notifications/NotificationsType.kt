/*
 * Defines two notification categories. Each one holds a pair of preference keys: one for the
 * user's setting and one for the stored subscription state.
 */
package ru.quarevio.client.notifications

internal enum class NotificationsType(
    private val settingKey: String,
    private val subscriptionStateKey: String
) {
    MARKETING(
        settingKey = "key_marketing_setting",
        subscriptionStateKey = "key_marketing_subscription_state"
    ),
    TRANSACTIONAL(
        settingKey = "key_transactional_setting",
        subscriptionStateKey = "key_transactional_subscription_state"
    );

    fun getSettingKey(): String {
        return settingKey
    }

    fun getSubscriptionStateKey(): String {
        return subscriptionStateKey
    }
}
