package ru.quarevio

import java.io.Serializable
import ru.quarevio.client.features.settings.data.NotificationSettingsItem

/** The client's notification settings as the settings screen reads and edits them. */
data class NotificationSettings(
    val email: String?,
    val isEmailConfirmed: Boolean,
    val smsActive: Boolean,
    val transactionalEmailActive: Boolean,
    val marketingEmail: NotificationSettingsItem?,
) : Serializable
