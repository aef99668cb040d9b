package ru.quarevio

import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import javax.inject.Provider

/** The order's live updates over the chat socket, from the chat screen's host. */
class ChatSocketProvider(private val dependencies: ChatDependencies) : Provider<OrderUpdateUseCase> {
    override fun get(): OrderUpdateUseCase = dependencies.orderUpdateUseCase()
}
