package ru.quarevio

/** The second analytics tracker that screens are given. */
interface Analytics {
    /** Logs one of the summary slide editor's events; a tracker that keeps none of them leaves this as is. */
    fun log(event: AnalyticsEvents) {}
}
