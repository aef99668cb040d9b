package ru.quarevio

import javax.inject.Provider

/** The side menu's network client. */
class ApiProvider(private val dependencies: NavigationDrawerDependencies) : Provider<NetworkClient> {
    override fun get(): NetworkClient = dependencies.networkClient()
}
