/*
 * Maps each chat kind to the string the API uses for it.
 */
package ru.quarevio.shared.chats.data.models

enum class ChatType(val apiVal: String) {
    ADMIN("MSNGR_ADMIN_CLIENT"),
    SPECIALIST("MSNGR_PREP_CLIENT"),
    UNKNOWN("");

    companion object
}
