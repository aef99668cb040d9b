package ru.quarevio

import ru.quarevio.client.repositories.orders.ExecuteResultIgnored
import ru.quarevio.client.repositories.orders.data.OrderBundle
import ru.quarevio.client.repositories.orders.data.OrdersFilter

/** A repository's answer: the data, a failure, or nothing found. */
sealed class RepositoryResult<out T> {
    class Success<out T>(val data: T) : RepositoryResult<T>()
    class Failure(val error: Throwable) : RepositoryResult<Nothing>()
    object Empty : RepositoryResult<Nothing>()
}
