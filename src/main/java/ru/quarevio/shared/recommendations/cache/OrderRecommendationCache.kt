/*
 * Keeps recommendation blocks by order id in a map that nothing here ever removes from. Every read
 * and write goes through one coroutine Mutex, so concurrent suspend callers don't race.
 */
package ru.quarevio.shared.recommendations.cache

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.quarevio.shared.recommendations.data.OrderRecommendationsBlock

class OrderRecommendationCache {
    private val mutex: Mutex = Mutex()
    private val cache: MutableMap<Long, OrderRecommendationsBlock> = mutableMapOf()

    suspend fun loadRecommendation(orderId: Long): OrderRecommendationsBlock? =
        mutex.withLock {
            return@withLock cache[orderId]
        }

    suspend fun saveRecommendation(orderId: Long, block: OrderRecommendationsBlock) {
        mutex.withLock {
            // A later save for the same order replaces the earlier block.
            cache[orderId] = block
        }
    }
}
