/*
 * Implements AnalyticsTracker with no supported events and no default params, and trackEvent
 * discards every call.
 */
package app.analytics2

import analytics.AnalyticsTracker

/** Tracker that ignores all events. */
class NoOpEventHandler : AnalyticsTracker {
    override val supportedEvents: Set<String> = emptySet()
    override val defaultParams: Map<String, Any?> = emptyMap()

    override fun trackEvent(
        eventName: String,
        params: Map<String, Any?>,
        headers: Map<String, Any?>,
    ) {
        // no-op
    }
}
