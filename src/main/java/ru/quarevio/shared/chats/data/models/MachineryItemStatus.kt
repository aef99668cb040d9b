/*
 * Each status carries its lowercase API string in api.
 */
package ru.quarevio.shared.chats.data.models

enum class MachineryItemStatus(val api: String) {
    SENT("sent"),
    VIEWED("viewed")
}
