/*
 * Handles freshly loaded remote content by storing it in the repository's cache data source and
 * then passing it to the callback as Result2.Success.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.CachingNotificationsRepository
import ru.quarevio.RubricatorData
import ru.quarevio.Result2

class NotificationsRepositoryImplLoadFromRemote1(
    private val repository: CachingNotificationsRepository,
    private val callback: (Result2<*>) -> Unit
) : Function1<RubricatorData.Content, Unit> {
    override fun invoke(p1: RubricatorData.Content) {
        repository.cacheDataSource.setCache(p1)
        callback.invoke(Result2.Success(p1))
    }
}
