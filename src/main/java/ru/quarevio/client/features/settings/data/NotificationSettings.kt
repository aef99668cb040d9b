/*
 * Serializable data class holding an email, its confirmation flag and a nullable subscription
 * list.
 */
package ru.quarevio.client.features.settings.data

import java.io.Serializable

data class NotificationSettings(
    var email: String?,
    var isEmailConfirmed: Boolean,
    val subscriptions: List<NotificationSettingsItem>?
) : Serializable {
    /**
     * Body flags start false and are left out of equals, hashCode, toString and copy.
     */
    var hasAuth: Boolean = false
    var isSmsOn: Boolean = false
    var isOrderEmailOn: Boolean = false
}
