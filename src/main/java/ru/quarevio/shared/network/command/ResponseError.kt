/*
 * Carries an error's code, message and full text, all nullable, decoded through
 * ResponseErrorParser.
 */
package ru.quarevio.shared.network.command

import ru.quarevio.Serializable
import ru.quarevio.shared.network.parse.ResponseErrorParser

@Serializable(with = ResponseErrorParser::class)
data class ResponseError(
    val code: String?,
    val message: String?,
    val fullError: String?
)
