package ru.quarevio

import javax.inject.Provider

/** The analytics tracker, from the chat screen's host. */
class AnalyticsProvider(private val dependencies: ChatDependencies) : Provider<ClickhouseTracker> {
    override fun get(): ClickhouseTracker = dependencies.clickhouseTracker()
}
