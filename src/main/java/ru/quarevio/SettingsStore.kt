package ru.quarevio

import kotlinx.serialization.KSerializer

/**
 * A named, typed setting kept between launches.
 */
open class SettingsKey<T>(val name: String, val serializer: KSerializer<T>)

/**
 * Settings kept between launches, read and written by typed key.
 */
interface SettingsStore {
    fun <T> get(key: SettingsKey<T>): T?
    fun <T> put(key: SettingsKey<T>, value: T)
}
