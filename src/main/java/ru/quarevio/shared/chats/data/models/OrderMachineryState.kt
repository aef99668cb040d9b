/*
 * Names two machinery states for an order: PUBLISHING and WAITING_FOR_RESPONSES.
 */
package ru.quarevio.shared.chats.data.models

enum class OrderMachineryState {
    PUBLISHING,
    WAITING_FOR_RESPONSES
}
