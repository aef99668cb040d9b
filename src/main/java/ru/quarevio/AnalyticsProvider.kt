package ru.quarevio

import javax.inject.Provider

/** The analytics tracker of a screen's host: the chat's Clickhouse tracker, the side menu's and the create-order screen's analytics tracker. */
class AnalyticsProvider<T> private constructor(private val tracker: () -> T) : Provider<T> {
    override fun get(): T = tracker()

    companion object {
        operator fun invoke(dependencies: ChatDependencies) = AnalyticsProvider(dependencies::clickhouseTracker)

        operator fun invoke(dependencies: NavigationDrawerDependencies) = AnalyticsProvider(dependencies::analyticsTracker)

        operator fun invoke(component: CreateOrderComponent) = AnalyticsProvider(component::analyticsTracker)
    }
}
