package sender

import ru.quarevio.shared.clickhouse.data.Event

interface ClickhouseEventSender {
    /**
     * Returns the ids of the events the server took.
     */
    suspend fun sendEvents(timestamp: Long, events: List<Event>): List<Long>
}
