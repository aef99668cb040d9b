package analytics

/**
 * One marketing destination; the dispatcher gives it the events named in supportedEvents.
 */
interface AnalyticsTracker {
    val supportedEvents: Set<String>

    val defaultParams: Map<String, Any?>

    fun trackEvent(eventName: String, params: Map<String, Any?>, headers: Map<String, Any?>)
}
