/*
 * Keeps pending notification actions alongside a subscribed flag for each notification type.
 */
package ru.quarevio

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.client.repositories.notifications.internal.NotificationsAction
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** The calls not yet made, and whether each kind of push is subscribed. */
internal interface NotificationsStateStorage {
    fun addAction(action: NotificationsAction)
    fun removeAction(action: NotificationsAction)
    /**
     * Returned as a Set, so any one action appears at most once in what callers get.
     */
    fun getActions(): Set<NotificationsAction>
    /**
     * Returns every stored action the predicate accepts.
     */
    fun findActions(predicate: (NotificationsAction) -> Boolean): Set<NotificationsAction>
    /**
     * Drops every stored action the predicate accepts, leaving the rest.
     */
    fun removeActions(predicate: (NotificationsAction) -> Boolean)
    fun isSubscribed(type: NotificationsType): Boolean
    fun setSubscribed(type: NotificationsType, isSubscribed: Boolean)
    fun clear()
    fun migrate(marketingSubscribed: Boolean, transactionalSubscribed: Boolean)
}
