/*
 * Sends each event with a non-empty name to the trackers that declare it, or to all of them when
 * none does, with its non-null params and headers collected once; page events then update the
 * header collector.
 */
package analytics

import logging.Logger

class AnalyticsDispatcher(
    private val headersCollector: HeadersCollector,
    private val analytics: Set<AnalyticsTracker>
) : AnalyticsEventListener {

    private fun trackPage(pageName: String) {
        pageName
            .takeIf { it.startsWith("Page") }
            ?.run(headersCollector::setFromPage)
    }

    override fun track(event: AnalyticsEvent) {
        event
            .name
            .takeIf(String::isNotEmpty)
            ?.let { name ->
                val headers = headersCollector.collectProperties()
                // Null-valued pairs are dropped, so an AppStart with no badge number omits
                // NotificationsSystemBadgeNumber.
                val params = event.params.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
                // Trackers that declare this event get it; if none do, every tracker gets it
                (analytics
                    .filter { it.supportedEvents.contains(name) }
                    .takeIf(List<AnalyticsTracker>::isNotEmpty)
                    ?: analytics)
                    .forEach { target ->
                        Logger.log(target.defaultParams[name])
                        target.trackEvent(name, params, headers)
                    }
                // This runs after dispatch, so a page event's own headers are collected before
                // setFromPage sees its name.
                trackPage(name)
            }
    }
}
