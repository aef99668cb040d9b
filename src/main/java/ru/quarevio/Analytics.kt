package ru.quarevio

/** The second analytics tracker that screens are given. */
interface Analytics {
    /** The older screens' events go to the log, as [AnalyticsTracker.track] takes them. */
    fun logEvent(event: AnalyticsEvent) {
        android.util.Log.d("AnalyticsEvent", "${event.name} ${event.params}")
    }
}
