/*
 * Base for socket events that run a GraphQL query. getGraphQLBody wraps prepared variables and a
 * query string into a single GQL_EXEC message.
 */
package ru.quarevio.shared.chats.data.events.requests

import ru.quarevio.EventType
import ru.quarevio.JsonBodyBuilder
import ru.quarevio.SocketMessage
import ru.quarevio.jsonInt
import ru.quarevio.put

abstract class RequestEventBase : EventType {
    fun getGraphQLBody(vars: SocketMessage, query: String): SocketMessage =
        SocketMessage(GetGraphQLBodyRequestBody(vars, query))

    private class GetGraphQLBodyRequestBody(
        private val vars: SocketMessage,
        private val query: String
    ) : (JsonBodyBuilder) -> Unit {
        override fun invoke(jsonBuilder: JsonBodyBuilder) {
            with(jsonBuilder) {
                // The body of the variables message is nested whole under variables, so callers
                // must build vars before calling getGraphQLBody.
                content.put("variables", vars.body)
                put("query", query)
                put("type", RequestType.GQL_EXEC.name)
                // The timeout is the integer 2500, the same value UnsubscribeRequestEvent sends.
                content.put("timeout", jsonInt(2500))
            }
        }
    }
}
