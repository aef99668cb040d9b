/*
 * Builds the analytics database from a SqlDriver and a ParametersAdapter. Extension members on
 * KClass<AnalyticsDatabase> give the schema and create the private implementation. That
 * implementation makes one query object per group (general, parameter, event) over the same driver
 * and returns the same objects on every call. Schema.create makes the events, parameters and prefs
 * tables at version 1. migrate changes nothing for any pair of versions.
 */
package analytics.database.impl

import analytics.database.AnalyticsDatabase
import analytics.database.EventQueries
import analytics.database.GeneralQueries
import analytics.database.ParameterQueries
import analytics.database.ParametersAdapter
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass

internal val KClass<AnalyticsDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = AnalyticsDatabaseImpl.Schema

internal fun KClass<AnalyticsDatabase>.newInstance(
    driver: SqlDriver,
    parametersAdapter: ParametersAdapter,
): AnalyticsDatabase = AnalyticsDatabaseImpl(driver, parametersAdapter)

private class AnalyticsDatabaseImpl(
    driver: SqlDriver,
    parametersAdapter: ParametersAdapter,
) : TransacterImpl(driver), AnalyticsDatabase {
    // Made once here and shared by every caller of the getters, all over the one driver.
    private val generalQueries = GeneralQueries(driver)
    private val parameterQueries = ParameterQueries(driver, parametersAdapter)
    private val eventQueries = EventQueries(driver)

    override fun getGeneralQueries(): GeneralQueries = generalQueries

    override fun getParameterQueries(): ParameterQueries = parameterQueries

    override fun getEventQueries(): EventQueries = eventQueries

    object Schema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long
            get() = 1

        override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
            // AUTOINCREMENT keeps SQLite from reusing ids of deleted events. sending defaults to
            // 0, so a new row needs only a name and a timestamp.
            driver.execute(null, """
                |CREATE TABLE events (
                |    id INTEGER PRIMARY KEY AUTOINCREMENT,
                |    event_name TEXT NOT NULL,
                |    timestamp INTEGER NOT NULL,
                |    sending INTEGER NOT NULL DEFAULT 0
                |)
                """.trimMargin(), 0)
            // Holds one row per parameter, tied to its event by event_id, so an event with three
            // params has three rows.
            driver.execute(null, """
                |CREATE TABLE parameters (
                |    event_id INTEGER NOT NULL,
                |    parameter_key TEXT NOT NULL,
                |    parameter_value TEXT NOT NULL
                |)
                """.trimMargin(), 0)
            // key as primary key allows one value per key, which GeneralQueries.putLong relies on
            // to replace.
            driver.execute(null, """
                |CREATE TABLE prefs (
                |    key TEXT NOT NULL PRIMARY KEY,
                |    value INTEGER NOT NULL
                |)
                """.trimMargin(), 0)
            return QueryResult.Unit
        }

        /**
         * Returns without running any statement, so the schema stays as create left it.
         */
        override fun migrate(
            driver: SqlDriver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: AfterVersion,
        ): QueryResult.Value<Unit> = QueryResult.Unit
    }
}
