package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Settings kept between launches, read and written by typed key.
 */
interface SettingsStore {
    operator fun <T> get(key: SettingsKey<T>): T?
    fun <T> put(key: SettingsKey<T>, value: T)
    operator fun <T> set(key: SettingsKey<T>, value: T) = put(key, value)
}
