package ru.quarevio

interface FeatureToggle {
    fun isEnabled(): Boolean
}
