package ru.quarevio

/** Where one of the client's own messages is on its way. */
enum class MessageStatus {
    SENDING, SENT, READ
}
