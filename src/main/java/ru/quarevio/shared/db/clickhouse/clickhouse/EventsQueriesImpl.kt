/*
 * Runs the SQL for the events table: three writes that add, flag or delete a row, and four reads
 * built as Query objects. Each read registers in its own listener list. After each write,
 * notifyQueries from TransacterImpl alerts the events, sending and count lists, so open queries on
 * them re-run. Rows start with sending 0, and setSending moves them to 1. getSendingEvents returns
 * only rows with sending 1, while getEvents and getCount ignore the flag.
 */
package ru.quarevio.shared.db.clickhouse.clickhouse

import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList
import ru.quarevio.Database
import ru.quarevio.EventsQueries
import ru.quarevio.Query
import ru.quarevio.SqlCursor
import ru.quarevio.SqlDriver

class EventsQueriesImpl(
    private val database: Database,
    private val driver: SqlDriver,
) : TransacterImpl(driver), EventsQueries {

    /**
     * Deletes the row by id. A missing id deletes nothing, but listeners are still notified.
     */
    override fun removeEvent(id: Long) {
        driver.execute(
            identifier = 1668935293,
            sql = """DELETE FROM events WHERE id = ?""",
        ) {
            bindLong(1, id)
        }
        // Alerts the getEvents, getSendingEvents and getCount lists. getInsertedEventId listeners
        // are not in this set.
        notifyQueries(1668935293) {
            database.eventsQueries.run {
            eventsQueries + sendingEventsQueries + countQueries
            }
        }
    }

    /**
     * Flags the row as being sent, so getSendingEvents returns it. getEvents still returns it
     * because that read ignores the flag.
     */
    override fun setSending(id: Long) {
        driver.execute(
            identifier = 29963697,
            sql = """UPDATE events SET sending = 1 WHERE events.id = ?""",
        ) {
            bindLong(1, id)
        }
        notifyQueries(29963697) {
            database.eventsQueries.run {
            eventsQueries + sendingEventsQueries + countQueries
            }
        }
    }

    /**
     * Adds a row with sending fixed at 0. This call does not return the new id; getInsertedEventId
     * supplies it.
     */
    override fun insertEvent(
        eventName: String,
        timestamp: Long,
    ) {
        driver.execute(
            identifier = 1859337576,
            sql = """INSERT INTO events (event_name, timestamp, sending) VALUES (?, ?, 0)""",
        ) {
            bindString(1, eventName)
            bindLong(2, timestamp)
        }
        notifyQueries(1859337576) {
            database.eventsQueries.run {
            eventsQueries + sendingEventsQueries + countQueries
            }
        }
    }

    /**
     * Listener list for getInsertedEventId; none of the writes in this class notify it.
     */
    internal val insertedEventIdQueries: CopyOnWriteArrayList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Reads last_insert_rowid(), which SQLite keeps per connection. It must run right after
     * insertEvent on the same connection to return that row's id. It yields 0 if there has been no
     * insert.
     */
    override fun getInsertedEventId(): Query<Long> = Query(
        823492352,
        insertedEventIdQueries,
        driver,
        "getInsertedEventId",
        """SELECT last_insert_rowid()""",
    ) {
        cursor ->
        cursor.getLong(0)!!
    }

    internal val countQueries: CopyOnWriteArrayList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Counts every row, flagged or not. COUNT(*) always yields exactly one row, so getLong(0) is
     * never null.
     */
    override fun getCount(): Query<Long> = Query(
        1878514354,
        countQueries,
        driver,
        "getCount",
        """SELECT COUNT(*) FROM events""",
    ) {
        cursor ->
        cursor.getLong(0)!!
    }

    internal val eventsQueries: CopyOnWriteArrayList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Returns up to limit rows, oldest timestamp first, whatever their sending flag. For example,
     * with timestamps 30, 10 and 20 and limit 2, it yields 10 then 20.
     */
    override fun <T : Any> getEvents(
        limit: Long,
        mapper: (
            id: Long,
            event_name: String,
            timestamp: Long,
        ) -> T,
    ): Query<T> = GetEventsQuery(limit) {
        // Columns 0 to 2 map to id, event_name and timestamp, in the SELECT order.
        cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!
        )
    }

    /**
     * Binds limit on each execution. Because it sits in eventsQueries, each write's notification
     * re-runs it with the same limit.
     */
    inner class GetEventsQuery<out T : Any>(
        val limit: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(eventsQueries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            identifier = -1832350762,
            sql = """SELECT events.id, events.event_name, events.timestamp FROM events
        |ORDER BY timestamp ASC LIMIT ?""".trimMargin(),
            parameters = 1,
        ) {
            bindLong(1, limit)
        }

        override fun toString(): String = "Events.sq:getEvents"

    }

    /**
     * Listener list for getSendingEvents, notified by all three writes.
     */
    internal val sendingEventsQueries: CopyOnWriteArrayList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Returns only rows with sending = 1, oldest first, with no limit.
     */
    override fun <T : Any> getSendingEvents(mapper: (
            id: Long,
            event_name: String,
            timestamp: Long,
        ) -> T): Query<T> = Query(
        -300756042,
        sendingEventsQueries,
        driver,
        "getSendingEvents",
        """SELECT events.id, events.event_name, events.timestamp FROM events
        |WHERE events.sending = 1 ORDER BY timestamp ASC""".trimMargin(),
    ) {
        cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getLong(2)!!
        )
    }
}
