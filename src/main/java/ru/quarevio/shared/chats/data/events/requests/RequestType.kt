/*
 * Names the socket message types, sent as their name strings under type.
 */
package ru.quarevio.shared.chats.data.events.requests

enum class RequestType {
    AUTH, GQL_EXEC, GQL_UNSUBSCRIBE
}
