package ru.quarevio

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.request.Request

/**
 * A backend call: the request to send and the strategy that reads data and errors from the reply.
 */
interface Command<Data> {
    val request: Request
    val responseSpec: ResponseErrorStrategy
}
