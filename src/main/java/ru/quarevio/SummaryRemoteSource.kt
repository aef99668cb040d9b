package ru.quarevio

import ru.quarevio.shared.summary.data.Summary

/** Loads an order's summary and publishes it as an order. */
interface SummaryRemoteSource {
    suspend fun loadSummary(sessionId: String, isForceUpdate: Boolean): Summary?
    suspend fun publishSummary(sessionId: String): PublishResult
}
