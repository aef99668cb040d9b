package app.analytics.events

import kotlinx.serialization.json.Json
import ru.quarevio.shared.clickhouse.data.Event

/**
 * Cuts a batch to the events that fit in one request.
 */
class EventMapper(private val json: Json) {

    /**
     * Takes events from the head of the list while the serialized batch is under MAX_BATCH_BYTES;
     * the size is checked before each event, so a non-empty list always gives at least one.
     */
    fun mapEvents(events: List<Event>): List<Event> {
        val batch = ArrayList<Event>()
        var size = 2
        for (event in events) {
            if (size >= MAX_BATCH_BYTES) break
            size += json.encodeToString(Event.serializer(), event).encodeToByteArray().size + 1
            batch.add(event)
        }
        return batch
    }

    private companion object {
        const val MAX_BATCH_BYTES = 51200
    }
}
