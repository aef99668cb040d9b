package ru.quarevio

import kotlinx.serialization.DeserializationStrategy

typealias DescribedDeserializer<T> = DeserializationStrategy<T>
