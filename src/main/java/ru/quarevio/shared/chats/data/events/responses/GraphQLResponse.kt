/*
 * GraphQL-style reply with an optional raw JSON data object and errors decoded by
 * ResponseErrorSerializer, where a missing errors key yields an empty list.
 */
package ru.quarevio.shared.chats.data.events.responses

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import ru.quarevio.ApiEvent
import ru.quarevio.shared.chats.data.ResponseError
import ru.quarevio.shared.chats.data.events.deserializers.ResponseErrorSerializer

@Serializable
class GraphQLResponse(
    val data: JsonObject? = null,
    val errors: List<@Serializable(with = ResponseErrorSerializer::class) ResponseError> = emptyList(),
) : ApiEvent
