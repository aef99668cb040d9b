package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import ru.quarevio.client.objects.ViewedProfiles

object PreferenceKeys {
    /** Whether a chosen city is being saved. */
    val SavingState = SettingsKey("saving_state", Boolean.serializer())

    /** The profile id the main screen hides. */
    val HideProfileId = SettingsKey("hide_profile_id", String.serializer())

    /** Whether the user let the app sync the phone's contacts. */
    val ContactsSyncEnabled = SettingsKey("contacts_sync_enabled", Boolean.serializer())

    /** Whether friends' recommendations show without contacts access. */
    val ShowFriendsWithoutContacts = SettingsKey("show_friends_without_contacts", Boolean.serializer())

    /** Whether the friends' recommendations block was shown once. */
    val FriendsRecommendationsShown = SettingsKey("friends_recommendations_shown", Boolean.serializer())

    /** Whether the main screen's notifications were shown. */
    val NotificationsShown = SettingsKey("notifications_shown", Boolean.serializer())

    /** Whether the onboarding was shown. */
    val OnboardingShown = SettingsKey("onboarding_shown", Boolean.serializer())

    /** Whether the email subscription is on. */
    val SubscriptionEnabled = SettingsKey("subscription_enabled", Boolean.serializer())

    /** The profiles viewed in each order, most recent first. */
    val ViewedProfilesKey = SettingsKey("viewed_profiles", ListSerializer(ViewedProfiles.serializer()))
}
