/*
 * Handles a successful remote notifications load by saving the item to the repository cache first,
 * then passing it to the callback as LoadResult.Success.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock

internal class NotificationsLoadFromRemoteSuccess(
    private val repository: NotificationsRepositoryImpl,
    private val callback: (LoadResult<MainBlock.NotificationItem>) -> Unit
) : (MainBlock.NotificationItem) -> Unit {

    override fun invoke(response: MainBlock.NotificationItem) {
        repository.cache.save(response)

        callback(LoadResult.Success(response))
    }

}
