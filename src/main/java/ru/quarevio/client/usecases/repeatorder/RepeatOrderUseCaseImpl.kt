/*
 * Repeats an order in two steps: it first waits for the cached order to get its session id, then
 * sends the repeat mutation and returns the new order's id. A missing order id or any GraphQL
 * error in the response becomes an UnsuccessfulResponseResultException. A returned auth token is
 * stored only when the session has none yet.
 */
package ru.quarevio.client.usecases.repeatorder

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.CommandExecutor
import ru.quarevio.DataSource
import ru.quarevio.LoadResult
import ru.quarevio.Order
import ru.quarevio.OrderRepository
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.orders.OrdersRepository
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class RepeatOrderUseCaseImpl(
    private val ordersRepository: OrdersRepository,
    private val commandExecutor: CommandExecutor,
    private val userSession: UserSession,
) : OrderRepository {

    override suspend fun createRepeatOrder(orderId: Long): Long {
        // suspendCoroutine turns the callback subscription into a suspend call; any load result
        // that is neither Success nor Failure ends it with IllegalArgumentException.
        val orderToRepeat = suspendCoroutine<Order> { continuation ->
            ordersRepository.subscribeTo(DataSource.CachedPresetRequest(orderId.toString())) { loadResult ->
                when (loadResult) {
                    is LoadResult.Success -> continuation.resume(loadResult.data)
                    is LoadResult.Failure -> continuation.resumeWithException(loadResult.rawError)
                    else -> continuation.resumeWithException(
                        IllegalArgumentException("Order $orderId not found in cache"),
                    )
                }
            }
        }
        val command = RepeatOrderGraphQlCommand(
            orderId = orderId,
            sessionId = orderToRepeat.sessionId,
        )
        val response = commandExecutor.execute(command)
        val data = response.data
        // Both conditions are checked, so a response that carries an orderId but also a non-empty
        // errors list still fails.
        if (data?.orderId == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                message = "Response result of ${response.requestInfo.requestId} is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                requestInfo = response.requestInfo,
            )
        }
        val newOrderId = data.orderId
        // An existing token is never replaced, and a null authJwtToken leaves the session
        // unchanged.
        if (!userSession.hasToken()) {
            data.authJwtToken?.let {
                userSession.setToken(it)
            }
        }
        return newOrderId
    }
}
