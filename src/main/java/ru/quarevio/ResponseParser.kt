package ru.quarevio

import kotlinx.serialization.DeserializationStrategy
import ru.quarevio.shared.network.parse.ParseStrategy

/** The parsers of a reply's data, as the commands name them. */
object ResponseParser {
    /** Reads the data with [deserializer]. */
    fun ResponseDeserializer(deserializer: DeserializationStrategy<*>): ParseStrategy = ParseStrategy.SerializerStrategy(deserializer)
}
