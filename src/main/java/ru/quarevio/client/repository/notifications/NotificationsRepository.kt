/*
 * Declares how notifications are loaded by query; the callback defaults to a no-op, so callers may
 * ignore the result.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.LoadResult
import ru.quarevio.NotificationsQuery

interface NotificationsRepository {
    fun <T> load(
        query: NotificationsQuery<T>,
        callback: (LoadResult<T>) -> Unit = {}
    )
}
