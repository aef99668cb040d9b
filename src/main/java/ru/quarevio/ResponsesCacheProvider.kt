package ru.quarevio

import javax.inject.Provider

/** The analytics, from the responses tab's dependencies. */
class ResponsesCacheProvider(private val dependencies: ResponsesDependencies) : Provider<AnalyticsTracker> {
    override fun get(): AnalyticsTracker = dependencies.analyticsTracker()
}
