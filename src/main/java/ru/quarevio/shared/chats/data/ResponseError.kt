package ru.quarevio.shared.chats.data

/** An error the chat socket reported, with the raw JSON it came in. */
data class ResponseError(
    val code: String?,
    val type: String?,
    val name: String?,
    val rawDump: String,
)
