/*
 * Three internal machinery states: publishing, then waiting, then respondable.
 */
package ru.quarevio.shared.chats.engine.machinery

internal enum class InternalMachineryState {
    PUBLISHING, WAITING, RESPONDABLE
}
