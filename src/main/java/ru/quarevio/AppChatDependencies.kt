/*
 * Hands the chat screens the services the application built, mostly returning the constructor's
 * objects unchanged. The resource provider and the accessibility announcer are built over the
 * stored Context on each call, and the error tracker comes from its function each time it is asked
 * for.
 */
package ru.quarevio

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase

/** What the application gives the chat screens: one chats repository over the chat socket, and the app's services. */
class AppChatDependencies(
    private val context: Context,
    private val chats: OrderChatsRepository,
    private val router: ChatRouter,
    private val orderUpdates: OrderUpdateUseCase,
    private val session: UserSession,
    private val uploads: FileUploader,
    private val network: LegacyNetworkClient,
    private val reporter: ErrorReporter,
    private val tracker: ClickhouseTracker,
    private val events: AnalyticsTracker,
    private val tracker2: () -> ErrorTracker,
) : ChatDependencies {
    override fun chatRouter() = router
    override fun chatApi() = chats
    override fun orderUpdateUseCase() = orderUpdates
    override fun userSession() = session
    override fun fileUploader() = uploads
    override fun legacyNetworkClient() = network
    override fun errorReporter() = reporter
    override fun clickhouseTracker() = tracker
    override fun analyticsTracker() = events
    /**
     * This calls tracker2 every time, so it gives whatever that function returns at that moment;
     * nothing is cached here.
     */
    override fun errorTracker() = tracker2()

    /**
     * A new object is made on each call, reading strings and dimensions through the stored Context
     * rather than a shared provider.
     */
    override fun resourceProvider(): ResourceProvider = object : ResourceProvider {
        override fun getString(id: Int) = context.getString(id)
        override fun getString(id: Int, vararg args: Any?) = context.getString(id, *args)
        override fun getQuantityString(id: Int, quantity: Int, vararg args: Any?) = context.resources.getQuantityString(id, quantity, *args)
        override fun getDimensionPixelSize(id: Int) = context.resources.getDimensionPixelSize(id)
    }

    override fun accessibilityAnnouncer() = AccessibilityAnnouncer { text ->
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With accessibility off, the announcement is dropped rather than queued.
        if (manager.isEnabled) {
            // A TYPE_ANNOUNCEMENT event carrying the text is sent through the system accessibility
            // manager.
            manager.sendAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT).apply { this.text.add(text) })
        }
    }
}
