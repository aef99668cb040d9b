package ru.quarevio

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/**
 * A named, typed setting kept between launches.
 */
open class SettingsKey<T>(val name: String, val serializer: KSerializer<T>)
