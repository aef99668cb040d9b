package ru.quarevio

import javax.inject.Provider

/** What reads the chat's news out to accessibility services, from the chat screen's host. */
class ConnectivityProvider(private val dependencies: ChatDependencies) : Provider<AccessibilityAnnouncer> {
    override fun get(): AccessibilityAnnouncer = dependencies.accessibilityAnnouncer()
}
