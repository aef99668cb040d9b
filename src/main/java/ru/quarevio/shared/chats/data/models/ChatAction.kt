package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.WizardSerializer

/**
 * Action entry of [ChatEnrich].
 */
@Serializable
class ChatAction(
    @SerialName("_id") val actionId: String?,
    val url: String?,
    val name: String?,
    @SerialName("nameShort") val shortName: String?,
    val chatId: String?,
    @Serializable(with = WizardSerializer::class) val wizard: String?,
)
