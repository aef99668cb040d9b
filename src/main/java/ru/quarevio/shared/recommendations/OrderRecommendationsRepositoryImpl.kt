/*
 * Loads an order's recommendation block, answering from OrderRecommendationCache when it can and
 * otherwise running OrderRecommendationsCommand through the command executor. A block that is
 * found gets cached, so later calls for the same order skip the request. Any failure is reported
 * and becomes null, except coroutine cancellation, which propagates.
 */
package ru.quarevio.shared.recommendations

import ru.quarevio.CommandExecutor
import ru.quarevio.ErrorReporter
import ru.quarevio.OrderRecommendationsRepository
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import ru.quarevio.shared.recommendations.cache.OrderRecommendationCache
import ru.quarevio.shared.recommendations.command.OrderRecommendationsCommand
import ru.quarevio.shared.recommendations.data.OrderRecommendationsBlock
import kotlin.coroutines.cancellation.CancellationException

class OrderRecommendationsRepositoryImpl(
    private val requestExecutor: CommandExecutor,
    private val errorReporter: ErrorReporter,
    private val cache: OrderRecommendationCache
) : OrderRecommendationsRepository {

    override suspend fun loadRecommendations(orderId: Long): OrderRecommendationsBlock? {
        return try {
            // This return exits loadRecommendations, not just the let, so a cache hit skips the
            // request.
            cache.loadRecommendation(orderId)?.let { return it }
            val response = requestExecutor.execute(OrderRecommendationsCommand(orderId))
            val data = response.data
            // A response without data or with any errors is treated as a failure
            if (data == null || response.errors.isNotEmpty()) {
                throw UnsuccessfulResponseResultException(
                    "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}",
                    response.requestInfo
                )
            }
            // Only the first entry in orders is used, so an empty list or a missing block gives
            // null.
            val block = data.firstOrNull()?.recommendationsBlock
            // A null result is not cached, so the next call asks the server again.
            if (block != null) {
                cache.saveRecommendation(orderId, block)
            }
            return block
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            errorReporter.report(error)
            null
        }
    }
}
