/*
 * Keeps long values in the prefs table by string key over one SqlDriver. putLong and remove change
 * a row, then notify listeners of the prefs table. A Query from getLong registers its listeners on
 * that same table, so it learns of each change and can run its SELECT again with the bound key.
 */
package analytics.database

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class GeneralQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {

    /**
     * The mapper reads column 0 with a non-null assertion, which holds because the value column is
     * declared NOT NULL; a missing key gives no row at all.
     */
    fun getLong(key: String): Query<Long> = GetLong(key) { cursor_0 -> cursor_0.getLong(0)!! }

    fun putLong(key: String, value: Long) {
        // key is the table's primary key, so INSERT OR REPLACE overwrites an earlier value for the
        // same key instead of adding a duplicate.
        driver.execute(-1401260871, """INSERT OR REPLACE INTO prefs (key, value) VALUES (?, ?)""", 2) {
            bindString(0, key)
            bindLong(1, value)
        }
        // Runs after the write so that queries listening on prefs re-read the new value.
        notifyQueries(-1401260871) { emit ->
            emit("prefs")
        }
    }

    fun remove(key: String) {
        driver.execute(-1401260870, """DELETE FROM prefs WHERE key = ?""", 1) {
            bindString(0, key)
        }
        notifyQueries(-1401260870) { emit ->
            emit("prefs")
        }
    }

    /**
     * Listens on the whole prefs table, so a change to any key notifies it, not only a change to
     * its own key.
     */
    private inner class GetLong<out T : Any>(
        val key: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(mapper) {
        override fun addListener(listener: Listener) {
            driver.addListener("prefs", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("prefs", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1401289121, """SELECT value FROM prefs WHERE key = ?""", mapper, 1) {
            bindString(0, key)
        }

        override fun toString(): String = "General.sq:getLong"
    }
}
