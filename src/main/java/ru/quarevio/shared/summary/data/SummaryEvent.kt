/*
 * Serializable sealed hierarchy of summary events; its one event is a stateless singleton object.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class SummaryEvent {
    @Serializable
    @SerialName("ProfiXFlagRemoved")
    object ProfiXFlagRemoved : SummaryEvent()
}
