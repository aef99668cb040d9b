/*
 * Analytics tracker contract where implementers supply only trackEvent(AnalyticsEvent) and
 * track(ClickhouseEvent); every other overload forwards to one of these.
 */
package ru.quarevio.shared.clickhouse

import app.analytics.events.AnalyticsEvent
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

interface ClickhouseTracker {

    fun trackEvent(event: AnalyticsEvent)

    fun track(event: AnalyticsEvent) = trackEvent(event)

    fun track(event: ClickhouseEvent)

    // Other names the callers use for track
    fun trackEvent(event: ClickhouseEvent) = track(event)

    /**
     * sendEvent, send and log all end in track.
     */
    fun sendEvent(event: ClickhouseEvent) = track(event)

    fun send(event: ClickhouseEvent) = track(event)

    fun log(event: ClickhouseEvent) = track(event)
}
