/*
 * Keeps analytics events and their parameters in the SQLDelight database, along with a few keyed
 * long settings in the general table. Saving writes an event and its parameters in one
 * transaction. Reads rebuild each row into an Event through mapToEvent, which loads that event's
 * parameters. markEventsSent and deleteEvents take lists of ids and change them in one
 * transaction. The resend timeout, the rate limit and the first-client-exception counter are
 * stored under fixed keys.
 */
package app.analytics

import analytics.database.AnalyticsDatabase
import common.Logger
import kotlinx.serialization.SerializationException
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.clickhouse.data.EventParam

class EventRepository(
  private val db: AnalyticsDatabase,
  private val logger: Logger?,
) : EventStorage {

  private val eventQueries get() = db.getEventQueries()
  private val parameterQueries get() = db.getParameterQueries()
  private val generalQueries get() = db.getGeneralQueries()

  /**
   * A SerializationException while reading parameters drops the whole map, not just one entry, so
   * the event comes back with no parameters. With duplicate keys, associate keeps the last one.
   */
  private fun mapToEvent(id: Long, name: String, timestamp: Long): Event {
    val params = try {
      parameterQueries.getEventParameters(id).executeAsList().associate { it.key to it.value }
    } catch (e: SerializationException) {
      logger?.log(e)
      emptyMap<String, EventParam>()
    }

    return Event(
      id = id,
      eventName = name,
      timestamp = timestamp,
      params = params,
    )
  }

  override suspend fun getEventsSince(timestamp: Long): List<Event> =
    eventQueries.getEvents(timestamp, ::mapToEvent)
      .executeAsList()

  override suspend fun markEventsSent(eventIds: List<Long>) {
    db.transaction {
      eventIds.forEach {
        eventQueries.markSending(it)
      }
    }
  }

  override suspend fun getResendTimeout(): Long? =
    generalQueries.getLong("resend_timeout")
      .executeAsOneOrNull()

  override suspend fun saveEvent(
    eventName: String,
    timestamp: Long,
    params: Map<String, EventParam>,
  ) {

    db.transaction {
      eventQueries.insertEvent(eventName, timestamp)

      // The id is read in the same transaction as the insert, so the parameters attach to the row
      // that was just written.
      val eventId = eventQueries.getInsertedEventId().executeAsOneOrNull()

      if (eventId != null) {
        params.forEach { (key, value) ->
          try {
            parameterQueries.insertParameter(eventId, key, value)
          } catch (e: SerializationException) {
            logger?.log(e)
          }
        }
      } else {
        logger?.log(IllegalStateException("Fail to save the event $eventName"))
      }
    }
  }

  override suspend fun setResendTimeout(timeout: Long) {
    generalQueries.putLong("resend_timeout", timeout)
  }

  override suspend fun resetResendTimeout() {
    generalQueries.remove("resend_timeout")
  }

  override suspend fun getRateLimit(): Long? =
    generalQueries.getLong("rate_limit")
      .executeAsOneOrNull()

  /**
   * An empty result counts as 0.
   */
  override suspend fun getEventCount(): Long =
    eventQueries.getEventCount()
      .executeAsOneOrNull()
      ?: 0

  override suspend fun deleteEvents(eventIds: List<Long>) {
    db.transaction {
      eventIds.forEach {
        // For each id, the event's parameters are removed before the event row.
        parameterQueries.deleteParameters(it)
        eventQueries.deleteEvent(it)
      }
    }
  }

  override suspend fun resetFirstClientException() {
    generalQueries.putLong("first_client_exception", 0)
  }

  override suspend fun setRateLimit(limit: Long) {
    generalQueries.putLong("rate_limit", limit)
  }

  /**
   * Reads through getSendingEvents, not through the timestamp filter that getEventsSince uses.
   */
  override suspend fun getAllEvents() = eventQueries.getSendingEvents(::mapToEvent)
    .executeAsList()

  override suspend fun incrementFirstClientException(): Long {
    // A missing counter counts as 0, so the first call stores and returns 1.
    val count = (generalQueries.getLong("first_client_exception")
      .executeAsOneOrNull()
      ?: 0) + 1

    generalQueries.putLong("first_client_exception", count)
    return count
  }

  companion object
}
