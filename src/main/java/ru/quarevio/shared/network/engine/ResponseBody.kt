/*
 * Serializable response body with optional JSON data and an error list decoded by
 * ResponseErrorParser; both default when absent.
 */
package ru.quarevio.shared.network.engine

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import ru.quarevio.shared.network.command.ResponseError
import ru.quarevio.shared.network.parse.ResponseErrorParser

@Serializable
internal data class ResponseBody(
    val data: JsonElement? = null,
    val errors: List<@Serializable(with = ResponseErrorParser::class) ResponseError> = listOf()
)
