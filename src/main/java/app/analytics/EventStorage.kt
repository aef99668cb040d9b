/*
 * Declares suspending storage for analytics events: saving events with their parameters, reading
 * all of them or those since a timestamp, and marking sent or deleting by id. It also keeps a
 * resend timeout, a rate limit and a client exception counter.
 */
package app.analytics

import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.clickhouse.data.EventParam

interface EventStorage {
    suspend fun getEventsSince(timestamp: Long): List<Event>

    suspend fun markEventsSent(eventIds: List<Long>)

    suspend fun getResendTimeout(): Long?

    suspend fun saveEvent(eventName: String, timestamp: Long, params: Map<String, EventParam>)

    suspend fun setResendTimeout(timeout: Long)

    suspend fun resetResendTimeout()

    suspend fun getRateLimit(): Long?

    suspend fun getEventCount(): Long

    suspend fun deleteEvents(eventIds: List<Long>)

    suspend fun resetFirstClientException()

    suspend fun setRateLimit(limit: Long)

    suspend fun getAllEvents(): List<Event>

    suspend fun incrementFirstClientException(): Long
}
