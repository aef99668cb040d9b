/*
 * Keeps notification subscription state in a private SharedPreferences file: one boolean per
 * NotificationsType under its subscriptionStateKey, a one-time migration flag, and the set of
 * unsent NotificationsAction values kept as a single JSON string. Every read of unsent actions
 * decodes that string again through loadUnsentActions, and every change re-encodes the whole set
 * and writes it back with apply. migrateSubscriptions seeds the two booleans only on its first
 * call, and setEnabled changes them after that.
 */
package ru.quarevio.client.notifications.storages.states

import android.content.Context
import kotlinx.serialization.serializer
import ru.quarevio.Json
import ru.quarevio.SubscriptionSettings
import ru.quarevio.client.notifications.NotificationsAction
import ru.quarevio.client.notifications.NotificationsType

private const val SUBSCRIPTIONS_STORAGE_NAME = "notifications_storage"
private const val KEY_SUBSCRIPTION_UNSENT_ACTIONS = "key_subscription_unsent_actions"
private const val KEY_SUBSCRIPTIONS_STORAGE_MIGRATED = "key_subscriptions_storage_migrated"

class NotificationsStateStorageImpl(
    context: Context,
    private val json: Json
) : SubscriptionSettings {

    private val prefs = context.getSharedPreferences(SUBSCRIPTIONS_STORAGE_NAME, Context.MODE_PRIVATE)
    /**
     * One serializer for the whole set, used both to encode and to decode the stored string.
     */
    private val serializer = serializer<Set<NotificationsAction>>()

    /**
     * The migration flag is kept, so a later migrateSubscriptions call will not overwrite the
     * booleans with its arguments.
     */
    override fun clearAll() {
        prefs.edit()
            .remove(KEY_SUBSCRIPTION_UNSENT_ACTIONS)
            .remove(NotificationsType.MARKETING.subscriptionStateKey)
            .remove(NotificationsType.TRANSACTIONAL.subscriptionStateKey)
            .apply()
    }

    override fun migrateSubscriptions(marketingEnabled: Boolean, transactionalEnabled: Boolean) {
        val subscriptionsStorageMigrated = prefs.getBoolean(KEY_SUBSCRIPTIONS_STORAGE_MIGRATED, false)

        if (subscriptionsStorageMigrated) return

        prefs.edit()
            .putBoolean(NotificationsType.MARKETING.subscriptionStateKey, marketingEnabled)
            .putBoolean(NotificationsType.TRANSACTIONAL.subscriptionStateKey, transactionalEnabled)
            .putBoolean(KEY_SUBSCRIPTIONS_STORAGE_MIGRATED, true)
            .apply()
    }

    /**
     * A type that was never set or migrated reads as disabled.
     */
    override fun isEnabled(type: NotificationsType): Boolean =
        prefs.getBoolean(type.subscriptionStateKey, false)

    override fun setEnabled(type: NotificationsType, enabled: Boolean) {
        prefs.edit().putBoolean(type.subscriptionStateKey, enabled).apply()
    }

    override fun addUnsentAction(action: NotificationsAction) {
        val unsentActions = loadUnsentActions()
        // Actions are compared with ==, so an equal action already queued leaves the stored string
        // unchanged.
        val actionInUnsentList = unsentActions.any { it == action }

        if (actionInUnsentList) return

        unsentActions.add(action)

        prefs.edit().putString(
            KEY_SUBSCRIPTION_UNSENT_ACTIONS,
            json.encodeToString(serializer, unsentActions)
        ).apply()
    }

    override fun removeUnsentActions(predicate: (NotificationsAction) -> Boolean) {
        val unsentActions = loadUnsentActions()

        // removeAll returns false when nothing matched, and in that case nothing is written back.
        if (unsentActions.removeAll(predicate)) {
            val unsentActionsEncoded = json.encodeToString(serializer, unsentActions)

            prefs.edit()
                .putString(KEY_SUBSCRIPTION_UNSENT_ACTIONS, unsentActionsEncoded)
                .apply()
        }
    }

    override fun removeUnsentAction(action: NotificationsAction) {
        removeUnsentActions { it == action }
    }

    /**
     * The predicate filters a fresh decode, so the returned set does not follow later changes.
     */
    override fun filterUnsentActions(predicate: (NotificationsAction) -> Boolean): Set<NotificationsAction> {
        return loadUnsentActions()
            .filter(predicate)
            .toSet()
    }

    override fun getUnsentActions(): Set<NotificationsAction> {
        return loadUnsentActions()
    }

    /**
     * If no string is stored, this returns an empty set. Either way the caller gets a new mutable
     * set, so editing it changes nothing stored until the caller encodes and writes it back.
     */
    fun loadUnsentActions(): MutableSet<NotificationsAction> {
        val unsentEncoded = prefs.getString(KEY_SUBSCRIPTION_UNSENT_ACTIONS, null)

        return if (unsentEncoded != null) {
            json.decodeFromString(serializer, unsentEncoded).toMutableSet()
        } else {
            mutableSetOf()
        }
    }
}
