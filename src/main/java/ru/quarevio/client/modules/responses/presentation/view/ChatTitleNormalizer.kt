/*
 * Maps a chat to its title with trimIndent applied, or to null when the chat has no title.
 */
package ru.quarevio.client.modules.responses.presentation.view

import ru.quarevio.Chat

internal object ChatTitleNormalizer : (Chat) -> String? {
    override fun invoke(chat: Chat): String? {
        return chat.title?.trimIndent()
    }
}
