package ru.quarevio

import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/** Where the error tracker sends its analytics events. */
interface AnalyticsTracker {
    fun track(event: ClickhouseEvent)

    /** The presenters' name for [track]. */
    fun log(event: ClickhouseEvent) = track(event)

    /** The create-order screen's name for the older events' [track]. */
    fun trackEvent(event: AnalyticsEvent) = track(event)
}
