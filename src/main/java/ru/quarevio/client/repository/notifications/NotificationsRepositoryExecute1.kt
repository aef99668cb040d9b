/*
 * A shared Function1 usable wherever a Result2 callback is required but no reaction is wanted.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.Result2

object NotificationsRepositoryExecute1 : Function1<Result2<*>, Unit> {
    // The result is ignored.
    override fun invoke(p1: Result2<*>) {
    }
}
