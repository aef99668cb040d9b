/*
 * Exposes the generated AnalyticsDatabase schema as a SqlSchema, forwarding creation, migration
 * and the version number to it.
 */
package app.analytics

import analytics.database.AnalyticsDatabase
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

object AnalyticsDatabaseSchema : SqlSchema<QueryResult.Value<Unit>> {
  private val delegate = AnalyticsDatabase.getSchema()

  override fun create(driver: SqlDriver): QueryResult.Value<Unit> =
    AnalyticsDatabase.getSchema().create(driver)

  /**
   * The callbacks are spread back into a vararg, so each AfterVersion hook reaches the delegate in
   * the same order.
   */
  override fun migrate(
    driver: SqlDriver,
    oldVersion: Long,
    newVersion: Long,
    vararg callbacks: AfterVersion,
  ): QueryResult.Value<Unit> =
    delegate.migrate(driver, oldVersion, newVersion, *callbacks)

  override val version: Long
    get() = delegate.version
}
