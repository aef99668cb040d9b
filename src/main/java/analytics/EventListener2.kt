package analytics

interface EventListener2 {
    fun track(event: AnalyticsEvent)
}
