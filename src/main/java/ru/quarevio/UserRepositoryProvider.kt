package ru.quarevio

import javax.inject.Provider

/** The signed-in user, from the chat screen's host. */
class UserRepositoryProvider(private val dependencies: ChatDependencies) : Provider<UserSession> {
    override fun get(): UserSession = dependencies.userSession()
}
