package ru.quarevio

import javax.inject.Provider

/** The side menu's analytics tracker. */
class AnalyticsProvider(private val dependencies: NavigationDrawerDependencies) : Provider<AnalyticsTracker> {
    override fun get(): AnalyticsTracker = dependencies.analyticsTracker()
}
