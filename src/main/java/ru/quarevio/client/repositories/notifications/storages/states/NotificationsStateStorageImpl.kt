/*
 * Stores pending notification actions and a subscription flag for each notification type in the
 * private SharedPreferences file "notifications_storage". The actions live as one JSON string in
 * the given StringFormat. Every read decodes the whole set, and every change re-encodes the set
 * and writes it back with apply. The subscription flags use the keys from NotificationsType.
 * migrate runs two one-time steps, each guarded by its own flag, and clear leaves both of those
 * flags in place.
 */
package ru.quarevio.client.repositories.notifications.storages.states

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.serializer
import ru.quarevio.NotificationsStateStorage
import kotlinx.serialization.StringFormat
import kotlinx.serialization.builtins.SetSerializer
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

internal class NotificationsStateStorageImpl public constructor(
    context: Context,
    private val serializationFormat: StringFormat
) : NotificationsStateStorage {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("notifications_storage", Context.MODE_PRIVATE)

    /**
     * Because the actions are encoded as a set, any duplicates collapse when the set is decoded.
     */
    private val actionSerializer = SetSerializer(serializer<NotificationsAction>())

    override fun addAction(action: NotificationsAction) {
        val updatedUnsentActions = loadUnsentActions()
        // Одинаковое действие добавляем лишь раз.
        if (updatedUnsentActions.find { it == action } != null) {
            return
        }
        updatedUnsentActions += action
        val json = serializationFormat.encodeToString(actionSerializer, updatedUnsentActions)
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // loadUnsentActions already sees the added action.
        preferences.edit().putString(KEY_UNSENT_ACTIONS, json).apply()
    }

    override fun removeAction(action: NotificationsAction) {
        removeActions { it == action }
    }

    override fun getActions(): Set<NotificationsAction> {
        return loadUnsentActions()
    }

    override fun findActions(predicate: (NotificationsAction) -> Boolean): Set<NotificationsAction> {
        return loadUnsentActions().filter(predicate).toSet()
    }

    override fun removeActions(predicate: (NotificationsAction) -> Boolean) {
        val unsentActions = loadUnsentActions()
        // removeAll returns true only when at least one action matched, so nothing is written when
        // the predicate matches none.
        val removed = unsentActions.removeAll(predicate)
        if (removed) {
            val json = serializationFormat.encodeToString(actionSerializer, unsentActions)
            preferences.edit().putString(KEY_UNSENT_ACTIONS, json).apply()
        }
    }

    private fun loadUnsentActions(): MutableSet<NotificationsAction> {
        val json = preferences.getString(KEY_UNSENT_ACTIONS, null)
        // A missing key gives an empty set. Each call decodes a fresh set, so changing it does not
        // change what is stored until it is encoded and written back.
        return json?.let { serializationFormat.decodeFromString(actionSerializer, it)?.toMutableSet() } ?: mutableSetOf()
    }

    override fun isSubscribed(type: NotificationsType): Boolean {
        // A type whose flag was never written reads as not subscribed.
        return preferences.getBoolean(type.getSubscriptionStateKey(), false)
    }

    override fun setSubscribed(type: NotificationsType, isSubscribed: Boolean) {
        preferences.edit().putBoolean(type.getSubscriptionStateKey(), isSubscribed).apply()
    }

    /**
     * The migration flags are kept, so a later migrate does not write the subscription flags
     * again.
     */
    override fun clear() {
        preferences
            .edit()
            .remove(KEY_UNSENT_ACTIONS)
            .remove(NotificationsType.MARKETING.getSubscriptionStateKey())
            .remove(NotificationsType.TRANSACTIONAL.getSubscriptionStateKey())
            .apply()
    }

    override fun migrate(marketingSubscribed: Boolean, transactionalSubscribed: Boolean) {
        // This package-rename step runs once, independently of KEY_MIGRATED, and always before the
        // subscription-flag step.
        if (!preferences.getBoolean(KEY_FIX_MIGRATED, false)) {
            val oldActionsJson = preferences.getString(KEY_UNSENT_ACTIONS, null)
            // Serialized class names are rewritten to the moved package, e.g.
            // "ru.quarevio.client.notifications.X" becomes
            // "ru.quarevio.client.repositories.notifications.internal.X". With no stored actions this
            // is null, and putString with null removes the key.
            val newActionsJson = oldActionsJson?.replace(
                "ru.quarevio.client.notifications",
                "ru.quarevio.client.repositories.notifications.internal"
            )
            preferences
                .edit()
                .putString(KEY_UNSENT_ACTIONS, newActionsJson)
                .putBoolean(KEY_FIX_MIGRATED, true)
                .apply()
        }
        // The flags are copied only once. For example, a first call migrate(true, false) stores
        // marketing true and transactional false, and a later migrate(false, true) changes
        // nothing.
        if (preferences.getBoolean(KEY_MIGRATED, false)) {
            return
        }
        preferences
            .edit()
            .putBoolean(NotificationsType.MARKETING.getSubscriptionStateKey(), marketingSubscribed)
            .putBoolean(
                NotificationsType.TRANSACTIONAL.getSubscriptionStateKey(),
                transactionalSubscribed
            )
            .putBoolean(KEY_MIGRATED, true)
            .apply()
    }

    private companion object {
        private const val KEY_UNSENT_ACTIONS = "key_subscription_unsent_actions"
        private const val KEY_MIGRATED = "key_subscriptions_storage_migrated"
        private const val KEY_FIX_MIGRATED = "key_fix_move_migrated"
    }
}
