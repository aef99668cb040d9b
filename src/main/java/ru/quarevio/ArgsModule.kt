package ru.quarevio

import javax.inject.Provider

/** The analytics tracker, from the app. */
class ArgsModule(private val dependencies: PaywallDependencies) : Provider<AnalyticsTracker> {
    override fun get(): AnalyticsTracker = dependencies.analyticsTracker()
}
