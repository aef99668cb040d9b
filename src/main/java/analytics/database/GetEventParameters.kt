/*
 * Holds one event parameter: its string key and EventParam value.
 */
package analytics.database

import ru.quarevio.shared.clickhouse.data.EventParam

data class GetEventParameters(
    val key: String,
    val value: EventParam,
)
