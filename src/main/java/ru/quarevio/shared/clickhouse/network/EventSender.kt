/*
 * Sends a batch of events through the network client and, on success, returns the id of every
 * event in the batch. A failed reply becomes an EventSendingException, and a client error with
 * status 429 becomes a RateLimitException.
 */
package ru.quarevio.shared.clickhouse.network

import ru.quarevio.NetworkClient
import sender.ClickhouseEventSender
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.network.exceptions.NetworkException

internal class EventSender(
    private val networkClient: NetworkClient,
) : ClickhouseEventSender {

    override suspend fun sendEvents(timestamp: Long, events: List<Event>): List<Long> {
        try {
            val clickhouseResult = networkClient.execute(
                ClickhouseCommand(
                    clientSentTime = timestamp,
                    events = events,
                )
            ).data

            // Missing data and a false success flag both count as failure.
            if (clickhouseResult?.isSuccess != true) {
                throw EventSendingException(
                    errorText = clickhouseResult?.errorText,
                    events = events
                )
            }
            return events.map(Event::id)
        } catch (exception: NetworkException.ClientRequestException) {
            // Client errors with any other status are rethrown unchanged.
            if (exception.statusCode == 429)
                throw RateLimitException(exception.message)
            else
                throw exception
        }
    }
}
