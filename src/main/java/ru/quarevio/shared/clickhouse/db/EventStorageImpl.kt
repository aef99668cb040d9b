/*
 * Stores analytics events and their parameters in a local database, and keeps timing values and a
 * counter in a key-value store. putEvent inserts an event row, reads back its id, then stores each
 * parameter under that id, all in one transaction. getEvents and getSendingEvents rebuild Event
 * objects by loading each event's parameters with a separate query. setSending marks the rows
 * chosen for upload, and removeEvents deletes parameters before their event. The rate-limit
 * timestamp, the resend-timeout timestamp and a first-client-exception counter live under fixed
 * keys.
 */
package ru.quarevio.shared.clickhouse.db

import kotlinx.serialization.SerializationException

import ru.quarevio.Database
import ru.quarevio.ErrorReporter
import ru.quarevio.EventStorage
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.clickhouse.data.EventParam

class EventStorageImpl(
    private val db: Database,
    private val errorHandler: ErrorReporter?
) : EventStorage {
    val eventQueue get() = db.eventQueue
    val keyValueStore get() = db.keyValueStore

    /**
     * Returns null when no timestamp is stored, for example after resetRateLimit removes the key.
     */
    override suspend fun getRateLimit(): Long? = keyValueStore.get(
        "rate_limit"
    ).executeAsOneOrNull()

    override suspend fun setRateLimit(timestampMills: Long) = keyValueStore.set(
        "rate_limit", timestampMills
    )

    override suspend fun resetRateLimit() = keyValueStore.remove("rate_limit")

    override suspend fun putEvent(eventName: String, timestamp: Long, params: Map<String, EventParam>) {
        // The transaction groups the event row and its parameter rows so that they are written
        // together.
        db.transaction {
            eventQueue.insert(eventName, timestamp)

            val eventId = eventQueue.getLastInserted().executeAsOneOrNull()
            // With no id, no parameters are stored and the failure is only reported, so the caller
            // sees no exception.
            if (eventId != null) {
                params.forEach { (key, paramValue) ->
                    try {
                        db.eventParamQueue.insert(eventId, key, paramValue)
                    } catch (ex: SerializationException) {
                        errorHandler?.report(ex)
                    }
                }
            } else errorHandler?.report(IllegalStateException("Fail to save the event $eventName"))
        }
    }

    override suspend fun incrementFirstClientException(): Long {
        // A missing key counts as 0, so the first call stores and returns 1.
        val firstClientException = keyValueStore.get(
            "first_client_exception"
        ).executeAsOneOrNull() ?: 0L
        val incrementedFirstClientException = firstClientException + 1
        keyValueStore.set(
            key = "first_client_exception",
            value = incrementedFirstClientException
        )
        return incrementedFirstClientException
    }

    /**
     * Writes 0 instead of removing the key, so the next increment returns 1.
     */
    override suspend fun resetFirstClientException() = keyValueStore.set(
        key = "first_client_exception",
        value = 0
    )

    override suspend fun getEventCount(): Long = eventQueue.getCount().executeAsOneOrNull() ?: 0L

    override suspend fun getSendingEvents(): List<Event> = eventQueue.getSendingEvents(
        mapper = ::mapToEvent
    ).executeAsList()

    /**
     * Each row becomes an Event through a separate parameter query. If deserialization fails, the
     * event is still returned, but with an empty parameter map.
     */
    override suspend fun getEvents(count: Long): List<Event> = eventQueue.getEvents(count) { id, eventname, eventtime ->
        Event(
            id = id,
            eventName = eventname,
            timestamp = eventtime,
            params = try {
                db.eventParamQueue.getParamsByEventId(id).executeAsList().associate { it.key to it.value }
            } catch (ex: SerializationException) {
                errorHandler?.report(ex)
                emptyMap()
            }
        )
    }.executeAsList()

    /**
     * Every id is marked inside one transaction.
     */
    override suspend fun setSending(ids: List<Long>) = db.transaction {
        ids.forEach(eventQueue::setSending)
    }

    override suspend fun getResendTimeout(): Long? = keyValueStore.get(
        "resend_timeout"
    ).executeAsOneOrNull()

    override suspend fun setResendTimeout(timestampMillis: Long) = keyValueStore.set(
        "resend_timeout", timestampMillis
    )

    override suspend fun resetResendTimeout() = keyValueStore.remove("resend_timeout")

    /**
     * For each id, the parameters are deleted before the event row, and all ids are handled in one
     * transaction.
     */
    override suspend fun removeEvents(ids: List<Long>) = db.transaction {
        ids.forEach { id ->
            db.eventParamQueue.removeParamsByEventId(id)
            eventQueue.removeEvent(id)
        }
    }

    /**
     * This is the row mapper for getSendingEvents. It builds the same Event shape as getEvents and
     * falls back to an empty parameter map when a serialization error occurs.
     */
    private fun mapToEvent(id: Long, eventName: String, timestamp: Long): Event =
        Event(
            id = id,
            eventName = eventName,
            timestamp = timestamp,
            params = try {
                db.eventParamQueue.getParamsByEventId(
                    eventId = id
                ).executeAsList().associate { it.key to it.value }
            } catch (ex: SerializationException) {
                errorHandler?.report(ex)
                emptyMap()
            }
        )

    private companion object
}
