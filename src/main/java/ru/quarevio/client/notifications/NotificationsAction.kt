/*
 * Defines a serializable closed set of notification actions, each carrying a push token. Subscribe
 * and unsubscribe require a notification type; the other actions leave it null until it is
 * assigned after construction. Every action records the current Unix time when created and keeps a
 * mutable counter, both serialized under key names that differ from the property names.
 */
package ru.quarevio.client.notifications

import com.soywiz.klock.DateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class NotificationsAction {

    /**
     * Set on construction; when decoding, kotlinx.serialization assigns the stored value instead,
     * so a restored action keeps its stored timestamp.
     */
    @SerialName("dateTime")
    val createdAt: Long = DateTime.nowUnixLong()

    /**
     * Declared as var so callers can change it after construction; new actions start at zero.
     */
    @SerialName("unsuccessfulRetryCount")
    var retryCount: Int = 0

    /**
     * Declared nullable so subclasses can override it with a var that starts null.
     */
    abstract val notificationsType: NotificationsType?
    abstract val pushToken: String

    @Serializable
    data class SubscribeAction(
        override val notificationsType: NotificationsType,
        override val pushToken: String
    ) : NotificationsAction()

    @Serializable
    data class UnsubscribeAction(
        override val notificationsType: NotificationsType,
        override val pushToken: String
    ) : NotificationsAction()

    @Serializable
    data class DeviceUpdateAction(
        override val pushToken: String
    ) : NotificationsAction() {
        // Set after construction; not part of equality
        override var notificationsType: NotificationsType? = null
    }

    @Serializable
    data class PushDeliveredAction(
        val pushHash: String,
        override val pushToken: String
    ) : NotificationsAction() {
        // Set after construction; not part of equality
        override var notificationsType: NotificationsType? = null
    }

    @Serializable
    data class PushOpenedAction(
        val pushHash: String,
        override val pushToken: String
    ) : NotificationsAction() {
        // Set after construction; not part of equality
        override var notificationsType: NotificationsType? = null
    }

    /**
     * All three mail fields are nullable, so this action can be built with any of them absent.
     */
    @Serializable
    data class MailDeepLinkClickAction(
        val mailId: Int?,
        val mailHash: String?,
        val mailHref: String?,
        override val pushToken: String
    ) : NotificationsAction() {
        // Set after construction; not part of equality
        override var notificationsType: NotificationsType? = null
    }
}
