package ru.quarevio

import ru.quarevio.client.core.components.network.LegacyNetworkClient
import javax.inject.Provider

/**
 * What a screen's background work runs through: the chat's callback network client, which runs its commands off the
 * main thread; the create-order screen's event tracker, which queues its events off the main thread.
 */
class SchedulersProvider<T> private constructor(private val value: () -> T) : Provider<T> {
    override fun get(): T = value()

    companion object {
        operator fun invoke(dependencies: ChatDependencies): SchedulersProvider<LegacyNetworkClient> =
            SchedulersProvider(dependencies::legacyNetworkClient)

        operator fun invoke(component: CreateOrderComponent) = SchedulersProvider(component::clickhouseTracker)
    }
}
