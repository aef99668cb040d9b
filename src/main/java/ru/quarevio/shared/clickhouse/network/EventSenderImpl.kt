/*
 * Sends a batch of events under one query id through the command executor and returns the ids of
 * all events once the response reports success. A missing or unsuccessful result raises
 * EventSendingException carrying the events, and a client error with HTTP code 429 becomes
 * RateLimitException.
 */
package ru.quarevio.shared.clickhouse.network

import ru.quarevio.CommandExecutor
import ru.quarevio.EventSender
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.network.exceptions.NetworkException

internal class EventSenderImpl(
    private val requestExecutor: CommandExecutor,
) : EventSender {
    override suspend fun send(queryId: Long, events: List<Event>): List<Long> {
        return try {
            val command = ClickhouseCommand(queryId, events)
            val response = requestExecutor.execute(command)
            val result = response.data
            if (result?.isSuccess == true) {
                events.map { it.id }
            } else {
                throw EventSendingException(result?.errorText, events)
            }
        } catch (ex: NetworkException.ClientRequestException) {
            // HTTP 429 Too Many Requests
            if (ex.code() == 429) {
                throw RateLimitException(ex.message)
            } else {
                throw ex
            }
        }
    }
}
