package ru.quarevio

import javax.inject.Provider

/** The side menu's user session. */
class ProfileProvider(private val dependencies: NavigationDrawerDependencies) : Provider<UserSession> {
    override fun get(): UserSession = dependencies.userSession()
}
