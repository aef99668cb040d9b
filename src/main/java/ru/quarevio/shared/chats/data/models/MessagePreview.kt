package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Preview of a message
 */
@Serializable
class MessagePreview(@SerialName("_id") val id: Long, val text: String?, val isDeleted: Boolean = false)
