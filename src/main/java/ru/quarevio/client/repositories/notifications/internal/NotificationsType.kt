package ru.quarevio.client.repositories.notifications.internal

/**
 * Типы подписок на уведомления.
 */
internal enum class NotificationsType(
    private val settingKey: String,
    private val subscriptionStateKey: String,
) {
    /**
     * Маркетинговые уведомления.
     */
    MARKETING(
        settingKey = "key_marketing_setting",
        subscriptionStateKey = "key_marketing_subscription_state",
    ),

    /**
     * Транзакционные уведомления.
     */
    TRANSACTIONAL(
        settingKey = "key_transactional_setting",
        subscriptionStateKey = "key_transactional_subscription_state",
    ),
    /**
     * Stored state is read and written under these key strings, so changing one leaves values
     * already saved under the old key unread.
     */
    ;

    /**
     * Ключ для хранения настройки, включена ли подписка.
     */
    fun getSettingKey(): String = settingKey

    /**
     * Ключ для хранения значения, подписка включена или выключена.
     */
    fun getSubscriptionStateKey(): String = subscriptionStateKey
}
