package app.analytics.events

import kotlinx.serialization.json.Json
import ru.quarevio.shared.clickhouse.data.Event

/**
 * Cuts a batch to the events that fit in one request.
 */
class EventMapper(private val json: Json) {

    /**
     * Takes events from the head of the list while the serialized batch stays within MAX_BATCH_BYTES;
     * the first event is always taken, so a non-empty list always gives at least one.
     */
    fun mapEvents(events: List<Event>): List<Event> {
        val batch = ArrayList<Event>()
        var size = 2
        for (event in events) {
            val eventSize = json.encodeToString(Event.serializer(), event).encodeToByteArray().size + 1
            if (batch.isNotEmpty() && size + eventSize > MAX_BATCH_BYTES) break
            size += eventSize
            batch.add(event)
        }
        return batch
    }

    private companion object {
        const val MAX_BATCH_BYTES = 51200
    }
}
