package ru.quarevio

import java.io.Serializable
import org.joda.time.DateTime
import ru.quarevio.client.features.settings.data.NotificationSettingsItem

/** The client's notification settings as the settings screen reads and edits them. */
data class NotificationSettings(
    val email: String?,
    val isEmailConfirmed: Boolean,
    val smsActive: Boolean,
    val transactionalEmailActive: Boolean,
    val marketingEmail: NotificationSettingsItem?,
    /** The hours when SMS may come, as the SMS settings screen shows them; null where the backend sends none. */
    val smsFrom: DateTime? = null,
    val smsTill: DateTime? = null,
) : Serializable
