/*
 * Serializable attachment holding pixel width and height plus URLs read through UrlSerializer; the
 * preview may be null.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable
import ru.quarevio.UrlSerializer

@Serializable
class ChatFile(
    val width: Int,
    val height: Int,
    val urlPreview: @Serializable(with = UrlSerializer::class) String?,
    @Serializable(with = UrlSerializer::class)
    val urlOriginal: String
)
