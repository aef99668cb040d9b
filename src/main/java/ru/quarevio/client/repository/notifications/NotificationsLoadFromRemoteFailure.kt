/*
 * Adapts a failed remote notifications load for the caller by wrapping the throwable in
 * LoadResult.Failure, without touching any cache.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock

internal class NotificationsLoadFromRemoteFailure(
    private val callback: (LoadResult<MainBlock.NotificationItem>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(reason: Throwable) {
        callback(LoadResult.Failure(reason))
    }

}
