/*
 * Exception for an unknown id in a message; Type supplies the label used, msgTempId or
 * subscriptionId.
 */
package ru.quarevio.shared.chats.exceptions

internal class UnwantedMessageException(type: Type, value: String, message: String) : Exception() {
    override val message: String = "Unknown ${type.title} $value for message $message"

    enum class Type(val title: String) {
        REQUEST("request msgTempId"),
        SUBSCRIPTION("subscriptionId"),
    }
}
