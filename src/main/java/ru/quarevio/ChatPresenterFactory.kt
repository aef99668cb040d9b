/*
 * Builds a new ChatPresenter on each get, taking every dependency fresh from its provider at that
 * moment.
 */
package ru.quarevio

import javax.inject.Provider
import ru.quarevio.client.features.chat.domain.ChatInteractor
import ru.quarevio.client.features.chat.presentation.ChatPresenter

/** Makes the chat screen's presenter. */
class ChatPresenterFactory(
    private val view: Provider<out ChatView>,
    private val router: Provider<ChatRouter>,
    private val interactor: Provider<ChatInteractor>,
    private val params: Provider<ChatModuleContext>,
    private val analytics: Provider<ClickhouseTracker>,
    private val resources: Provider<ResourceProvider>,
    private val errorTracker: Provider<ErrorTracker>,
    private val callbackTime: Provider<CallbackTimeFormatter>,
    private val events: Provider<AnalyticsTracker>,
    private val announcer: Provider<AccessibilityAnnouncer>,
) : Provider<ChatPresenter> {
    /**
     * The arguments are positional and follow ChatPresenter's constructor, not this class's
     * parameter order, so keep them matched to that constructor.
     */
    override fun get() = ChatPresenter(
        view.get(), router.get(), interactor.get(), params.get(), announcer.get(), resources.get(),
        events.get(), analytics.get(), callbackTime.get(), errorTracker.get(),
    )
}
