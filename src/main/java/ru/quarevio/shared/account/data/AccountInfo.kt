package ru.quarevio.shared.account.data

import kotlinx.serialization.Serializable
import ru.quarevio.AvatarSerializer

/** The logged-in client's account. */
@Serializable
class AccountInfo(
    val id: String,
    val name: String? = null,
    val phone: String? = null,
    val email: String? = null,
    @Serializable(with = AvatarSerializer::class)
    val avatar: String? = null,
)
