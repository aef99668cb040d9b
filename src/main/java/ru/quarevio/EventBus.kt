package ru.quarevio

/** Takes the push and account events that the notifications dispatcher acts on. */
fun interface EventBus {
    fun post(event: AnalyticsEvent)
}
