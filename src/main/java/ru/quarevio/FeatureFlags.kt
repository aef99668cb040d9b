package ru.quarevio

/** The remote feature flags, each by its key. */
fun interface FeatureFlags {
    fun isEnabled(key: String): Boolean
}
