/*
 * A one-method callback that receives analytics events to track.
 */
package analytics

interface AnalyticsEventListener {
    fun track(event: AnalyticsEvent)
}
