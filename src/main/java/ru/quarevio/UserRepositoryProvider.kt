package ru.quarevio

import javax.inject.Provider

/** The signed-in user, from the chat screen's host or the create-order screen's component. */
class UserRepositoryProvider private constructor(private val session: () -> UserSession) : Provider<UserSession> {
    constructor(dependencies: ChatDependencies) : this(dependencies::userSession)

    constructor(component: CreateOrderComponent) : this(component::userSession)

    override fun get(): UserSession = session()
}
