/*
 * Holds one named event with a numeric timestamp and named parameter values, which serialization
 * maps to the keys event_name, event_datetime and event_data.
 */
package ru.quarevio.shared.clickhouse.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Event(
    // Not serialized; a deserialized event always gets -1.
    @Transient val id: Long = -1L,
    @SerialName("event_name") val eventName: String,
    @SerialName("event_datetime") private val timestamp: Long,
    @SerialName("event_data") private val params: Map<String, EventParam>
)
