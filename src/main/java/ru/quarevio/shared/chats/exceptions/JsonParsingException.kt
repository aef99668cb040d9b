/*
 * Exception reporting a failed parse, with the given text appended to its message.
 */
package ru.quarevio.shared.chats.exceptions

internal class JsonParsingException(message: String) : Exception() {
    override val message: String = "Failed to parse message: $message"
}
