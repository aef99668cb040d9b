package ru.quarevio

import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase

/** What the chat screens take from AppActivity's module map. */
interface ChatDependencies : ModuleComponent, ComponentDependencies {
    fun chatRouter(): ChatRouter
    fun chatApi(): OrderChatsRepository
    fun orderUpdateUseCase(): OrderUpdateUseCase
    fun userSession(): UserSession
    fun fileUploader(): FileUploader
    fun legacyNetworkClient(): LegacyNetworkClient
    fun errorReporter(): ErrorReporter
    fun clickhouseTracker(): ClickhouseTracker
    fun analyticsTracker(): AnalyticsTracker
    fun resourceProvider(): ResourceProvider
    fun errorTracker(): ErrorTracker
    fun callbackTimeFormatter(): CallbackTimeFormatter = CallbackTimeFormatter()
    fun accessibilityAnnouncer(): AccessibilityAnnouncer
    /** The uploads of the files that the chat's file chooser picks. */
    fun getAttachmentManager(): FileUploader = fileUploader()
}
