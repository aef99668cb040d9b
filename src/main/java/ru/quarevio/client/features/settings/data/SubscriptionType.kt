package ru.quarevio.client.features.settings.data

/**
 * Типы подписок, которые может инициировать пользователь в приложении, для дальнейших манипуляций на странице настроек
 */
enum class SubscriptionType {
    /**
     * Each name pairs a category, order or marketing, with a delivery channel.
     */
    ORDER_SMS,
    ORDER_EMAIL,
    ORDER_PUSH,
    MARKETING_EMAIL,
    MARKETING_PUSH,
}
