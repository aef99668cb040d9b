package ru.quarevio

import ru.quarevio.client.core.components.network.LegacyNetworkClient
import javax.inject.Provider

/** The callback network client that runs the chat's commands off the main thread, from the chat screen's host. */
class SchedulersProvider(private val dependencies: ChatDependencies) : Provider<LegacyNetworkClient> {
    override fun get(): LegacyNetworkClient = dependencies.legacyNetworkClient()
}
