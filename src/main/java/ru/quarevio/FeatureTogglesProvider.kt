package ru.quarevio

import javax.inject.Provider

/** The older screens' product events, from the chat screen's host. */
class FeatureTogglesProvider(private val dependencies: ChatDependencies) : Provider<AnalyticsTracker> {
    override fun get(): AnalyticsTracker = dependencies.analyticsTracker()
}
