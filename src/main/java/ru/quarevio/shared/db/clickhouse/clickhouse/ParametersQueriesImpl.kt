/*
 * Stores and reads key/value parameters for events in the parameters table, linked by event_id.
 * Values pass through database.adapters.eventParamAdapter, encoded to a string on insert and
 * decoded on read, so both sides depend on the same adapter. Both writes notify only
 * parametersQueries: getParameters listeners re-run, and event queries do not.
 */
package ru.quarevio.shared.db.clickhouse.clickhouse

import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList
import ru.quarevio.Database
import ru.quarevio.ParametersQueries
import ru.quarevio.Query
import ru.quarevio.SqlCursor
import ru.quarevio.SqlDriver
import ru.quarevio.shared.clickhouse.data.EventParam
import ru.quarevio.EventParamEntry

class ParametersQueriesImpl(
    private val database: Database,
    private val driver: SqlDriver,
) : TransacterImpl(driver), ParametersQueries {

    /**
     * Adds one key/value row for eventId. Nothing here checks that the event row exists.
     */
    override fun insertParameter(
        eventId: Long,
        key: String,
        `value`: EventParam,
    ) {
        driver.execute(
            identifier = 1271235590,
            sql = """INSERT INTO parameters (event_id, parameter_key, parameter_value)
        |VALUES (?, ?, ?)""".trimMargin(),
        ) {
            bindLong(1, eventId)
            bindString(2, key)
            // Stores the adapter's string form of the EventParam, which getParameters decodes
            // back.
            bindString(3, database.adapters.eventParamAdapter.encode(value))
        }
        notifyQueries(1271235590) {
            database.parametersQueries.parametersQueries
        }
    }

    /**
     * Deletes every parameter of eventId. EventsQueriesImpl.removeEvent does not touch this table.
     */
    override fun removeParameters(eventId: Long) {
        driver.execute(
            identifier = 1570812216,
            sql = """DELETE FROM parameters WHERE event_id = ?""",
        ) {
            bindLong(1, eventId)
        }
        notifyQueries(1570812216) {
            database.parametersQueries.parametersQueries
        }
    }

    internal val parametersQueries: CopyOnWriteArrayList<Query<*>> = CopyOnWriteArrayList()

    /**
     * Maps column 0 to the key and decodes column 1 into an EventParam. With no ORDER BY, row
     * order is left to the database.
     */
    override fun getParameters(eventId: Long): Query<EventParamEntry> = GetParametersQuery(eventId) {
        cursor ->
        EventParamEntry(
            cursor.getString(0)!!,
            database.adapters.eventParamAdapter.decode(cursor.getString(1)!!)
        )
    }

    /**
     * Binds eventId on each execution. Because it sits in parametersQueries, insertParameter and
     * removeParameters notifications re-run it.
     */
    inner class GetParametersQuery<out T : Any>(
        val eventId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(parametersQueries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            identifier = -56706442,
            sql = """SELECT parameter_key, parameter_value FROM parameters WHERE event_id = ?""",
            parameters = 1,
        ) {
            bindLong(1, eventId)
        }

        override fun toString(): String = "Parameters.sq:getParameters"

    }
}
