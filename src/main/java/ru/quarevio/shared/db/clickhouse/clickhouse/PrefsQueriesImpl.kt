/*
 * Stores, reads and deletes long values under string keys in the prefs table through the SQL
 * driver. get returns a query registered in this class's queries list. save and remove run their
 * statement and then notify the queries held by database.prefsQueries, so listeners on get can
 * re-read.
 */
package ru.quarevio.shared.db.clickhouse.clickhouse

import java.util.concurrent.CopyOnWriteArrayList

import com.squareup.sqldelight.TransacterImpl
import ru.quarevio.Database
import ru.quarevio.PrefsQueries
import ru.quarevio.SqlCursor
import ru.quarevio.SqlDriver
import ru.quarevio.Query

internal class PrefsQueriesImpl(
  private val database: Database,
  private val driver: SqlDriver
) : TransacterImpl(driver), PrefsQueries {
  /**
   * The non-null assertion throws if the selected row's value is SQL NULL.
   */
  override fun get(key: String): Query<Long> = GetQuery(key) { cursor ->
    cursor.getLong(0)!!
  }

	inner class GetQuery<out T : Any>(
		private val key: String,
		mapper: (SqlCursor) -> T
	): Query<T>(queries, mapper) {
		/**
		 * If several rows share a key, the one with the largest id is returned.
		 */
		override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -1852230198,
      sql = "SELECT value FROM prefs WHERE key = ? ORDER BY id DESC LIMIT 1",
			parameters = 1
		) {
      bindString(1, key)
    }
		override fun toString(): String = "Prefs.sq:get"
	}

  override fun save(key: String, value: Long) {
		driver.execute(
      identifier = -1584207479,
      sql = "REPLACE INTO prefs (key, value) VALUES (?, ?)"
		) {
      bindString(1, key)
      bindLong(2, value)
    }
		notifyQueries(-1584207479) { database.prefsQueries.queries }
	}

  override fun remove(key: String) {
		driver.execute(
      identifier = -2030154352,
      sql = "DELETE FROM prefs WHERE key = ?"
		) {
      bindString(1, key)
    }
		notifyQueries(-2030154352) { database.prefsQueries.queries }
	}

  internal val queries: CopyOnWriteArrayList<Query<*>> = CopyOnWriteArrayList<Query<*>>()
}
