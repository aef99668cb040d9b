/*
 * Exception whose message prefixes the given text as not valid JSON.
 */
package ru.quarevio.shared.chats.exceptions

internal class InvalidJsonException(message: String) : Exception() {
    override val message: String = "Message is not a valid json: $message"
}
