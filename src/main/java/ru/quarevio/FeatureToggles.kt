package ru.quarevio

/** Whether the new app is rolled out to this device. */
interface FeatureToggles {
    fun isEnabled(): Boolean
    fun isProfiXEnabled(): Boolean = isEnabled()
}
