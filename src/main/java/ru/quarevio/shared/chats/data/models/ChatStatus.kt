/*
 * Chat lifecycle states, each paired with a fixed integer code.
 */
package ru.quarevio.shared.chats.data.models

enum class ChatStatus(val status: Int) {
    ACTIVE(10),
    SUSPENDED(0),
    DISABLED(-1),
    CLOSED(-10),
    DELETED(-99);

    companion object
}
