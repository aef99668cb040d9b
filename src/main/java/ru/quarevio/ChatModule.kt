package ru.quarevio

import ru.quarevio.client.features.chat.presentation.ChatPresenter

/** How the chat screen's own objects are made: its chat's settings and its message list. */
class ChatModule {
    fun provideChatContext(holder: ChatModuleContext): ChatModuleContext = holder

    fun provideAdapter(presenter: ChatPresenter): ChatMessagesAdapter = ChatMessagesAdapter(presenter)
}
