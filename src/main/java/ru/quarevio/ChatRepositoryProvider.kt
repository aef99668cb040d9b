package ru.quarevio

import javax.inject.Provider

/** The order's chats (the chats repository), from the chat screen's host. */
class ChatRepositoryProvider(private val dependencies: ChatDependencies) : Provider<OrderChatsRepository> {
    override fun get(): OrderChatsRepository = dependencies.chatApi()
}
