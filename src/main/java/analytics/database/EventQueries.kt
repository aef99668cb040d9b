/*
 * Runs the SQL for the events table. Inserts add rows with sending set to 0, markSending sets one
 * row to 1, and the reads return rows oldest timestamp first. Each write calls notifyQueries with
 * "events", which re-runs every query that has a listener on that table. The id of a new row comes
 * from getInsertedEventId.
 */
package analytics.database

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class EventQueries(
    driver: SqlDriver,
) : TransacterImpl(
    driver
) {
    /**
     * last_insert_rowid() reports the latest insert on the same connection, so call this right
     * after insertEvent, for example in one transaction. It has no table key, so writes never
     * notify it.
     */
    fun getInsertedEventId(): ExecutableQuery<Long> = Query(
        823492352,
        driver,
        "Events.sq",
        "getInsertedEventId",
        "SELECT last_insert_rowid()"
    ) { cursor_0 -> cursor_0.getLong(0)!! }

    /**
     * limit_param caps the row count: with 3 and five stored events, the three earliest timestamps
     * come back.
     */
    fun <T: Any> getEvents(limit_param: Long, mapper: (
        id: Long,
        event_name: String,
        timestamp: Long
    ) -> T): Query<T> = GetEvents(limit_param) { cursor_0 ->
        mapper(
            cursor_0.getLong(0)!!,
            cursor_0.getString(1)!!,
            cursor_0.getLong(2)!!
        )
    }

    /**
     * Returns only rows already passed to markSending, so a freshly inserted event (sending = 0)
     * is left out until it is marked.
     */
    fun <T: Any> getSendingEvents(mapper: (
        id: Long,
        event_name: String,
        timestamp: Long
    ) -> T): Query<T> = Query(
        -300756042,
        arrayOf("events"),
        driver,
        "Events.sq",
        "getSendingEvents",
        "SELECT events.id, events.event_name, events.timestamp FROM events\nWHERE events.sending = 1 ORDER BY timestamp ASC"
    ) { cursor_0 ->
        mapper(
            cursor_0.getLong(0)!!,
            cursor_0.getString(1)!!,
            cursor_0.getLong(2)!!
        )
    }

    fun getEventCount(): Query<Long> = Query(
        1878514354,
        arrayOf("events"),
        driver,
        "Events.sq",
        "getCount",
        "SELECT COUNT(*) FROM events"
    ) { cursor_0 -> cursor_0.getLong(0)!! }

    fun insertEvent(eventName: String, timestamp: Long) {
        driver.execute(1859337576, """INSERT INTO events (event_name, timestamp, sending) VALUES (?, ?, 0)""", 2) {
            bindString(0, eventName)
            bindLong(1, timestamp)
        }
        // Emitting "events" makes every query listening on that table re-run; without it, observed
        // lists would keep showing the old rows.
        notifyQueries(1859337576) { emit ->
            emit("events")
        }
    }

    fun deleteEvent(id: Long) {
        driver.execute(1668935293, """DELETE FROM events WHERE id = ?""", 1) {
            bindLong(0, id)
        }
        notifyQueries(1668935293) { emit ->
            emit("events")
        }
    }

    /**
     * No call here sets sending back to 0, so a marked row stays in getSendingEvents until
     * deleteEvent removes it.
     */
    fun markSending(id: Long) {
        driver.execute(29963697, """UPDATE events SET sending = 1 WHERE events.id = ?""", 1) {
            bindLong(0, id)
        }
        notifyQueries(29963697) { emit ->
            emit("events")
        }
    }

    /**
     * Keeps limit_param so every re-run after a notification binds the same limit. Listeners are
     * registered on the "events" key that the writes emit.
     */
    private inner class GetEvents<out T : Any>(
        val limit_param: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("events", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("events", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1832350762, """
        |SELECT events.id, events.event_name, events.timestamp FROM events
        |ORDER BY timestamp ASC LIMIT ?
        """.trimMargin(), mapper, 1) {
            bindLong(0, limit_param)
        }

        override fun toString(): String = "Events.sq:getEvents"
    }
}
