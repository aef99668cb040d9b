/*
 * Declares the database entry point: one transacter that exposes the general, parameter and event
 * query groups, plus the schema and a factory that takes a driver and the parameter adapter.
 */
package analytics.database

import analytics.database.impl.newInstance
import analytics.database.impl.schema
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

interface AnalyticsDatabase : Transacter {
    fun getGeneralQueries(): GeneralQueries

    fun getParameterQueries(): ParameterQueries

    fun getEventQueries(): EventQueries

    companion object {
        fun getSchema(): SqlSchema<QueryResult.Value<Unit>> = AnalyticsDatabase::class.schema

        /**
         * Lets callers write AnalyticsDatabase(driver, adapter) like a constructor call, while
         * creation is handed to newInstance.
         */
        operator fun invoke(
            driver: SqlDriver,
            parametersAdapter: ParametersAdapter
        ): AnalyticsDatabase = AnalyticsDatabase::class.newInstance(
            driver,
            parametersAdapter
        )
    }
}
