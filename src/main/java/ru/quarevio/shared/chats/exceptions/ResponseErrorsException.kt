/*
 * Exception whose message names a request and the list of response errors it got.
 */
package ru.quarevio.shared.chats.exceptions

import ru.quarevio.ChatRequest
import ru.quarevio.shared.chats.data.ResponseError

internal class ResponseErrorsException(
    request: ChatRequest,
    errors: List<ResponseError>,
) : Exception() {
    override val message: String = "Request $request has errors $errors"
}
