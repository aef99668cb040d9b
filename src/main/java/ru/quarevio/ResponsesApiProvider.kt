package ru.quarevio

import javax.inject.Provider

/** The order's chats, from the responses tab's dependencies. */
class ResponsesApiProvider(private val dependencies: ResponsesDependencies) : Provider<OrderChatsRepository> {
    override fun get(): OrderChatsRepository = dependencies.chatApi()
}
