package analytics.di

import android.content.Context
import app.analytics.DbCreator
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver

class AndroidDriverFactory(
    private val context: Context,
) : DbCreator {
    /**
     * Opens the SQLite file named dbName in the app's storage and uses the schema to create or
     * migrate it.
     */
    override fun createDriver(
        schema: SqlSchema<QueryResult.Value<Unit>>,
        dbName: String,
    ): AndroidSqliteDriver = AndroidSqliteDriver(schema, context, dbName)
}
