/*
 * Handles a tap on a chat action button. It first reports the tap to the event tracker, then sends
 * a Clickhouse event whose form depends on whether the user is an admin. Finally it routes the
 * action: a wizard takes priority over a web URL, and an action with neither is sent to the chat
 * repository by its id.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.AnalyticsEvent
import ru.quarevio.ChatSource
import ru.quarevio.ChatSourceInfo
import ru.quarevio.ChatView
import ru.quarevio.ListingInfo
import ru.quarevio.track
import ru.quarevio.shared.chats.data.models.ChatAction
import ru.quarevio.shared.chats.data.models.ChatEnrich
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

class ChatActionButtonPressedAction(
    private val action: ChatAction,
    private val presenter: ChatPresenter,
    private val enrich: ChatEnrich,
) : (ChatView) -> Unit {
    override fun invoke(view: ChatView) {
        // A missing action id becomes an empty string, and that same value goes to both analytics
        // events and to sendAction.
        val actionId = action.actionId ?: ""

        presenter.eventTracker.track(AnalyticsEvent.ChatActionClicked(
            presenter.chatParams.orderId,
            presenter.chatParams.source,
            presenter.isAdmin,
            presenter.companionId,
            actionId
        ))

        val bundle = presenter.chatParams.listingBundle
        // Without a listing bundle, source stays null and the non-admin event is sent with no
        // listing context.
        val source = bundle?.let {
            ChatSourceInfo(
                ChatSource(
                    ListingInfo(
                        it.listingSort,
                        it.listingProfiles
                    ),
                    it.listingType,
                    it.listingSessionId
                ),
                it.position
            )
        }

        // Admins get a short event with only the order id and action id; every other user gets the
        // full event with companion, reviews, avatar, status and listing details.
        val clickhouseEvent: ClickhouseEvent = if (!presenter.isAdmin) {
            val avatarLink = enrich.avatarLink
            ClickhouseEvent.PrepActionClicked(
                presenter.companionId ?: "",
                actionId,
                FromSection.PAGE_CHAT_WITH_PREP,
                enrich.reviewsCount,
                !(avatarLink == null || avatarLink.isNullOrEmpty()),
                null,
                null,
                presenter.statusText,
                source,
                presenter.chatParams.orderId,
                presenter.chatParams.prepSection,
                presenter.chatParams.prepSource,
                presenter.chatParams.prepDetails
            )
        } else {
            ClickhouseEvent.AdminChatActionClickedEvent(presenter.chatParams.orderId, actionId)
        }
        presenter.analytics.sendEvent(clickhouseEvent)

        val wizard = action.wizard
        // A literal "null" string counts as no URL, so such an action falls through to sendAction
        // unless it has a wizard.
        val url = action.url?.takeUnless { it == "null" }
        // If an action has both a wizard and a URL, only the wizard starts.
        if (wizard != null) {
            presenter.startWizard(wizard)
        } else if (!url.isNullOrEmpty()) {
            presenter.messenger.openWebView(action.shortName ?: "", url)
        } else {
            view.setSendButtonEnabled(true)
            presenter.chatRepository.sendAction(presenter.chatParams.chatId, actionId)
        }
    }
}
