package ru.quarevio

/** The second analytics tracker that screens are given. */
interface Analytics {
    /** The older screens' events go to the log, as [AnalyticsTracker.track] takes them. */
    fun logEvent(event: AnalyticsEvent) {
        android.util.Log.d("AnalyticsEvent", "${event.name} ${event.params}")
    }
    /** Logs one of the summary slide editor's events; a tracker that keeps none of them leaves this as is. */
    fun log(event: AnalyticsEvents) {}

    /** The screens' product events: logged, then kept as [log] keeps them. */
    fun track(event: AnalyticsEvents) {
        android.util.Log.d("AnalyticsEvents", event.toString())
        log(event)
    }
}
