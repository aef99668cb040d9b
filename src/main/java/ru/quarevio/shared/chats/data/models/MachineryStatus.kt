/*
 * Plain enum with three constants and no API strings, unlike MachineryItemStatus.
 */
package ru.quarevio.shared.chats.data.models

enum class MachineryStatus {
    PREPARING,
    NO_EXIST,
    EXIST
}
