package ru.quarevio

import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** Where the error tracker sends its analytics events. */
interface AnalyticsTracker {
    fun track(event: ClickhouseEvent)
}
