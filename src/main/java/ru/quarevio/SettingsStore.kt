package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/**
 * A named, typed setting kept between launches.
 */
open class SettingsKey<T>(val name: String, val serializer: KSerializer<T>)

/**
 * Settings kept between launches, read and written by typed key.
 */
interface SettingsStore {
    operator fun <T> get(key: SettingsKey<T>): T?
    fun <T> put(key: SettingsKey<T>, value: T)
    operator fun <T> set(key: SettingsKey<T>, value: T) = put(key, value)
}

object PreferenceKeys {
    /** Whether a chosen city is being saved. */
    val SavingState = SettingsKey("saving_state", Boolean.serializer())
}
