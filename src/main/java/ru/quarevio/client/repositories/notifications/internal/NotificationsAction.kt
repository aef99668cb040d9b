/*
 * Models the actions that are sent to the backend as one serializable sealed hierarchy. Each
 * subtype carries a push token, and the base class adds a creation timestamp and a retry counter
 * that are shared by every action.
 */
package ru.quarevio.client.repositories.notifications.internal

import app.locale.DateTime
import kotlinx.serialization.Serializable

/** Действие уведомления для отправки на бек. */
@Serializable
internal sealed class NotificationsAction {
    /**
     * Evaluated once, when the object is constructed, so it records when the action was created
     * rather than when it was sent.
     */
    val dateTime: Long = DateTime.now()
    /**
     * Mutable, so the same instance can count its failed sends. It lives outside the data-class
     * constructors, so it does not affect equals, hashCode or copy.
     */
    var unsuccessfulRetryCount: Int = 0

    /** Push-токен. */
    abstract val pushToken: String

    /** Тип уведомления, если есть. */
    abstract val notificationsType: NotificationsType?

    /** Подписка на уведомления. */
    @Serializable
    data class SubscribeAction(
        override val notificationsType: NotificationsType,
        override val pushToken: String
    ) : NotificationsAction()

    /** Отписка от уведомлений. */
    @Serializable
    data class UnsubscribeAction(
        override val notificationsType: NotificationsType,
        override val pushToken: String
    ) : NotificationsAction()

    /** Обновление данных об устройстве пользователя. */
    @Serializable
    data class DeviceUpdateAction(
        override val pushToken: String
    ) : NotificationsAction() {
        // Declared in the body, so it is left out of equals and copy. It starts as null but can be
        // set later.
        override var notificationsType: NotificationsType? = null
    }

    /** Факт доставки сообщения. */
    @Serializable
    data class PushDeliveredAction(
        val pushHash: String,
        override val pushToken: String
    ) : NotificationsAction() {
        /**
         * Like DeviceUpdateAction, this starts as null and can be set later.
         */
        override var notificationsType: NotificationsType? = null
    }

    /** Факт открытия приложения из пушки. */
    @Serializable
    data class PushOpenedAction(
        val pushHash: String,
        override val pushToken: String
    ) : NotificationsAction() {
        /**
         * This also starts as null and can be set later.
         */
        override var notificationsType: NotificationsType? = null
    }

    /** Факт открытия диплинка электронной почты. */
    @Serializable
    data class MailDeepLinkClickAction(
        val mailId: Int?,
        val mailHash: String?,
        val mailHref: String?,
        override val pushToken: String
    ) : NotificationsAction() {
        /**
         * Declared as val, so it stays null for this action.
         */
        override val notificationsType: NotificationsType? = null
    }
}
