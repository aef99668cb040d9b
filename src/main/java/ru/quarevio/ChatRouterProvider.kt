package ru.quarevio

import javax.inject.Provider

/** The chat screen's router, from its host's dependencies. */
class ChatRouterProvider(private val dependencies: ChatDependencies) : Provider<ChatRouter> {
    override fun get(): ChatRouter = dependencies.chatRouter()
}
