package ru.quarevio.client.repositories.orders

import ru.quarevio.RepositoryResult

/** Default callback for an execute call whose result is not needed. */
object ExecuteResultIgnored : (RepositoryResult<*>) -> Unit {
    /**
     * Every result is dropped, including a Failure.
     */
    override fun invoke(result: RepositoryResult<*>) {}
}
