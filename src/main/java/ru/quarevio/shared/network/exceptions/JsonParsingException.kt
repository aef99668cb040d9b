/*
 * Exception for a response body that failed to parse. Its message names the request through
 * describe(), gives the reason and then appends the full raw response.
 */
package ru.quarevio.shared.network.exceptions

import request.ApiError

public class JsonParsingException(
    val requestInfo: ApiError,
    private val fullResponse: String,
    message: String? = null,
    cause: Throwable? = null
) : Exception(cause) {
    // The cause's message takes precedence over the explicitly passed one
    private val errorMessage: String = cause?.message ?: message ?: "Unhandled parsing"

    /**
     * Example: with no cause and no message, the text ends in ": Unhandled parsing", followed by a
     * new line and "Full response: " plus the body.
     */
    override val message: String
        get() = "Parsing exception for ${requestInfo.describe()}: $errorMessage\n" +
                "Full response: $fullResponse"
}
