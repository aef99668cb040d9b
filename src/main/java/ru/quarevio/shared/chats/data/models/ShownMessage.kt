package ru.quarevio.shared.chats.data.models

import kotlinx.serialization.Serializable
import ru.quarevio.UserTypeListSerializer

/** Сообщение которое превью, значит оно еще не скрыто для всех его участников */
@Serializable
data class ShownMessage(
    val messageId: Long,
    @Serializable(with = UserTypeListSerializer::class)
    val users: List<ChatUser.UserType>,
)
