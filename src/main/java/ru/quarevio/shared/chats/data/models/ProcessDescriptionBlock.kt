/*
 * Serializable description block: a title, content read and written through a custom serializer, a
 * publish toggle and an optional extra-responses block.
 */
package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable
import ru.quarevio.StringContentSerializer

@Serializable
data class ProcessDescriptionBlock(
    val title: String,
    @Serializable(with = StringContentSerializer::class)
    val content: String,
    val toggleBO: ToggleBO,
    val needMoreResponsesBlock: NeedMoreResponsesBlock?
)
