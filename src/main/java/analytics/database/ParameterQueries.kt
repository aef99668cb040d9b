/*
 * Stores key/value parameters for each event. insertParameter encodes an EventParam to text
 * through the adapter, and reads decode it back before mapping. Writes notify the "parameters" key
 * so observed parameter queries re-run. deleteParameters removes the rows for one event id and
 * leaves the events table alone, so removing an event and its parameters takes two calls.
 */
package analytics.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import ru.quarevio.shared.clickhouse.data.EventParam

class ParameterQueries(
    driver: SqlDriver,
    private val parametersAdapter: ParametersAdapter
) : TransacterImpl(driver) {
    /**
     * Decoding happens per row while the cursor is read, so the adapter runs again on every
     * re-execution.
     */
    fun <T : Any> getEventParameters(
        event_id: Long,
        mapper: (parameter_key: String, parameter_value: EventParam) -> T
    ): Query<T> = GetParameters(event_id) { cursor_0 ->
        mapper(
            cursor_0.getString(0)!!,
            parametersAdapter.parameter_valueAdapter.decode(cursor_0.getString(1)!!)
        )
    }

    /**
     * Convenience overload that packs each row into GetEventParameters.
     */
    fun getEventParameters(event_id: Long): Query<GetEventParameters> = getEventParameters(event_id)
    { parameter_key, parameter_value ->
        GetEventParameters(
        parameter_key,
        parameter_value
    )
    }

    fun insertParameter(
        event_id: Long,
        key: String,
        value: EventParam
    ) {
        driver.execute(1271235590, """
        |INSERT INTO parameters (event_id, parameter_key, parameter_value)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
            bindLong(0, event_id)
            bindString(1, key)
            // The adapter turns the value into the string kept in parameter_value, and reading it
            // back relies on decode from the same adapter.
            bindString(2, parametersAdapter.parameter_valueAdapter.encode(value))
        }
        notifyQueries(1271235590) { emit ->
            emit("parameters")
        }
    }

    fun deleteParameters(event_id: Long) {
        driver.execute(1570812216, """DELETE FROM parameters WHERE event_id = ?""", 1) {
            bindLong(0, event_id)
        }
        notifyQueries(1570812216) { emit ->
            emit("parameters")
        }
    }

    /**
     * Listens on "parameters", so any parameter insert or delete re-runs it, even one for a
     * different event_id.
     */
    private inner class GetParameters<out T : Any>(
        val event_id: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("parameters", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("parameters", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-56706442, """SELECT parameter_key, parameter_value FROM parameters WHERE event_id = ?""", mapper, 1) {
            bindLong(0, event_id)
        }

        override fun toString(): String = "Parameters.sq:getParameters"
    }

}
