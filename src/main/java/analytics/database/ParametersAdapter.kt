/*
 * Carries the converter between EventParam values and their stored strings.
 */
package analytics.database

import app.cash.sqldelight.ColumnAdapter
import ru.quarevio.shared.clickhouse.data.EventParam

class ParametersAdapter(
    val parameter_valueAdapter: ColumnAdapter<EventParam, String>
)
