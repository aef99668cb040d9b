/*
 * Pairs one ChatShort with a list of ChatMessage values for serialization.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable

@Serializable
data class NewMessagesBundle(val chat: ChatShort, val messages: List<ChatMessage>)
