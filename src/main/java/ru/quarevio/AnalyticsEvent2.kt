package ru.quarevio

/** Push subscription changes posted on the [EventBus]; the callback gets whether the change was applied. */
sealed class AnalyticsEvent2 {
    class TransactionalChanged(val enabled: Boolean, val callback: (Boolean) -> Unit) : AnalyticsEvent2()

    class MarketingChanged(val enabled: Boolean, val callback: (Boolean) -> Unit) : AnalyticsEvent2()
}
