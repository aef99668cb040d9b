package ru.quarevio

import javax.inject.Provider

/** The preset screen's event tracker, from its host. */
class PresetAnalyticsProvider(private val dependencies: PresetDependencies) : Provider<AnalyticsTracker> {
    override fun get(): AnalyticsTracker = dependencies.analyticsTracker()
}
