/*
 * Wraps a numeric timestamp that is serialized by DateTimeSerializer instead of a generated
 * serializer.
 */
package ru.quarevio.client.core.common

import kotlinx.serialization.Serializable

import ru.quarevio.DateTimeSerializer

@Serializable(with = DateTimeSerializer::class)
class DateTimeHolder(val timestamp: Double)
