package ru.quarevio

/** Tells analytics which user is logged in. */
interface AnalyticsTracker2 {
    fun setUserId(id: String)
}
