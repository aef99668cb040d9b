/*
 * Serves notification queries from a cache or a remote source. A Load with the NEVER strategy
 * answers from the cache alone and gives Empty when nothing is cached. Any other strategy goes to
 * the remote source through the success and failure callback classes. A Save writes the item to
 * the cache and then reports success.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.LoadResult
import ru.quarevio.MainBlock
import ru.quarevio.NotificationsCacheDataSource
import ru.quarevio.NotificationsQuery
import ru.quarevio.NotificationsRemoteDataSource
import ru.quarevio.client.objects.mainblocks.UpdateStrategy

internal class NotificationsRepositoryImpl(
    private val remote: NotificationsRemoteDataSource,
    val cache: NotificationsCacheDataSource,
) : NotificationsRepository {

    @Suppress("UNCHECKED_CAST")
    override fun <T> load(query: NotificationsQuery<T>, callback: (LoadResult<T>) -> Unit) {
        when (query) {
            is NotificationsQuery.Load -> {
                val onLoaded = callback as (LoadResult<MainBlock.NotificationItem>) -> Unit
                if (query.updateStrategy == UpdateStrategy.NEVER) {
                    onLoaded(cache.load()?.let { LoadResult.Success(it) } ?: LoadResult.Empty)
                } else {
                    remote.loadNotifications(NotificationsLoadFromRemoteSuccess(this, onLoaded), NotificationsLoadFromRemoteFailure(onLoaded))
                }
            }
            is NotificationsQuery.Save -> {
                cache.save(query.item)
                (callback as (LoadResult<Unit>) -> Unit)(LoadResult.Success(Unit))
            }
        }
    }
}
