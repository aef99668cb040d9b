package analytics.di

import android.content.Context
import app.analytics.DbCreator
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class AndroidDriverFactory(
    private val context: Context,
) : DbCreator {
    private val opened = mutableListOf<AndroidSqliteDriver>()

    /**
     * Opens the SQLite file named dbName in the app's storage and uses the schema to create or
     * migrate it.
     */
    override fun createDriver(
        schema: SqlSchema<QueryResult.Value<Unit>>,
        dbName: String,
    ): AndroidSqliteDriver = AndroidSqliteDriver(schema, context, dbName).also { opened += it }

    /**
     * Closes the databases this factory opened. One that no query has opened yet is opened first, so that a later
     * query fails on the closed database instead of opening the file again.
     */
    fun close() = opened.forEach {
        it.executeQuery(null, "PRAGMA user_version", { QueryResult.Unit }, 0)
        it.close()
    }
}
