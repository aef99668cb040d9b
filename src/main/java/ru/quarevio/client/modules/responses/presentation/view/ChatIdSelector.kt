/*
 * Function object returning a chat's details id, or null when details are absent.
 */
package ru.quarevio.client.modules.responses.presentation.view

import ru.quarevio.Chat

internal object ChatIdSelector : (Chat) -> Int? {
    override fun invoke(chat: Chat): Int? {
        return chat.details?.id
    }
}
