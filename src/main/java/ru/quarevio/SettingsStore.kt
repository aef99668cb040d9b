package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/**
 * A named, typed setting kept between launches.
 */
open class SettingsKey<T>(val name: String, val serializer: KSerializer<T>)

/**
 * Settings kept between launches, read and written by typed key.
 */
interface SettingsStore {
    operator fun <T> get(key: SettingsKey<T>): T?
    fun <T> put(key: SettingsKey<T>, value: T)
    operator fun <T> set(key: SettingsKey<T>, value: T) = put(key, value)
}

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
}
