package ru.quarevio

/** The remote feature flags, each by its key, and whether an order being created waits to be saved. */
interface FeatureFlags {
    fun isEnabled(key: String): Boolean

    fun hasPendingOrder(): Boolean
}
