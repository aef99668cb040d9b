package ru.quarevio

import kotlinx.serialization.builtins.serializer

/** The account screen's stored flags. */
object SettingsKeys {
    /** Whether the user turned on access to the contacts, which the main screen's blocks read. */
    val NotificationsEnabled = PreferenceKeys.ContactsSyncEnabled
    val FriendsPromptShownBool = DefaultedSettingsKey("friends_prompt_shown", Boolean.serializer(), false)
    /** Whether the contacts permission was already asked once. */
    val BatteryPromptShownBool = DefaultedSettingsKey("contacts_permission_requested", Boolean.serializer(), false)
}
