/*
 * Forwards a load error to the callback as Result2.Failure, without touching any cache.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.Result2

class NotificationsRepositoryImplLoadFromRemote2(private val callback: (Result2<*>) -> Unit): Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        callback.invoke(Result2.Failure(p1))
    }
}
