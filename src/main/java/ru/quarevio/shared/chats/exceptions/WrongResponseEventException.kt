/*
 * Exception with no payload; its message is always null, like SocketAuthException.
 */
package ru.quarevio.shared.chats.exceptions

class WrongResponseEventException : Exception() {
    override val message: String? = null
}
