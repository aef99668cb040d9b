package ru.quarevio

import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour

/** What a profile's action does: the steps to run, and the chat they start from if one is open. */
class ActionTarget(
    val chatId: String?,
    val actions: List<ActionBehaviour>,
)
