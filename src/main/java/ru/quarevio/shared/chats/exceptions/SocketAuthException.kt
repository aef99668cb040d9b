/*
 * Exception for socket auth failures; its message is overridden to be null.
 */
package ru.quarevio.shared.chats.exceptions

internal class SocketAuthException : Exception() {
    override val message: String? = null
}
