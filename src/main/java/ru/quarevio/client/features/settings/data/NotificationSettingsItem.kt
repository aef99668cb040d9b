/*
 * Serializable notification setting: id, display name and subscription state.
 */
package ru.quarevio.client.features.settings.data

import java.io.Serializable

data class NotificationSettingsItem(
    val id: Long,
    val name: String,
    val isSubscribed: Boolean
) : Serializable
