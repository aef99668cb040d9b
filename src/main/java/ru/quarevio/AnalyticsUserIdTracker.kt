package ru.quarevio

/** Tells analytics which user is logged in. */
interface AnalyticsUserIdTracker {
    fun setUserId(id: String)
}
