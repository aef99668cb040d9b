package ru.quarevio

import javax.inject.Provider

/** Makes the chat screen's settings from the module context it was opened with. */
class ChatContextFactory(
    private val module: ChatModule,
    private val holder: Provider<ChatModuleContext>,
    private val id: Int,
) : Provider<ChatModuleContext> {
    override fun get(): ChatModuleContext = module.provideChatContext(holder.get())
}
