package ru.quarevio

import javax.inject.Provider

/** The side menu's unread news count, the app's one. */
class ApiProvider(private val dependencies: NavigationDrawerDependencies) : Provider<NotificationsCountUseCase> {
    override fun get(): NotificationsCountUseCase = dependencies.notificationsCountUseCase()
}
