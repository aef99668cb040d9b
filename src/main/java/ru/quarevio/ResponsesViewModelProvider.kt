package ru.quarevio

import javax.inject.Provider

/** The client's session, from the responses tab's dependencies. */
class ResponsesViewModelProvider(private val dependencies: ResponsesDependencies) : Provider<UserSession> {
    override fun get(): UserSession = dependencies.userSession()
}
