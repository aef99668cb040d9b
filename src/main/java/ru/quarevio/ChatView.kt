package ru.quarevio

import ru.quarevio.client.features.chat.presentation.ChatPresenter
import ru.quarevio.client.features.chat.presentation.ScrollState
import ru.quarevio.shared.chats.data.models.ChatAction
import ru.quarevio.shared.chats.data.models.ChatEnrich

/** What the chat's presenter shows on its screen. */
interface ChatView {
    fun setTitle(title: Int)
    fun setProfileStatus(status: String)
    fun setProfileVisible(visible: Boolean)
    fun setMessageItems(items: List<ChatItem>)
    fun setInputText(text: String)
    fun setAttachButtonEnabled(enabled: Boolean)
    fun setProfileToolbar(enrich: ChatEnrich)
    fun showMenu(menu: ChatMenu)
    fun setNoticeVisible(visible: Boolean)
    fun setBackButtonBadgeCount(count: Int)
    fun setSpecialistRating(specialistName: String?, specialistMoneyRating: String?, specialistRatingCount: Int, specialistOrderCount: String?)
    fun setSendButtonEnabled(enabled: Boolean)
    fun setChatActions(actions: List<ChatAction>, enrich: ChatEnrich)
    fun startChatActionWizard(actionUrl: String)

    /** A ready answer tapped: its wizard, its page or the action sent (ChatActionButtonPressedAction). */
    fun onChatActionButtonPressed(action: ChatAction, presenter: ChatPresenter, enrich: ChatEnrich)

    fun showChooseFileDialog()
    fun postScrollEvent(event: ScrollEvent)
    fun postScrollRequest(position: Int, smooth: Boolean)
    fun showNotice(text: String?, visible: Boolean)
    fun addMessageTag(tag: String, messageId: Long)
    fun showFullScreenError()
    fun hideFullScreenError()
    fun scrollToLastMessage(smooth: Boolean)
    fun showScrollState(state: ScrollState)

    /** Asks to confirm [reason]; a yes hands [payload] back to the presenter's dialog action. */
    fun showConfirmDialog(title: String, reason: String, payload: DialogPayload)

    /** Offers the companion's phone numbers to call or, for one number, to add to the contacts. */
    fun showPhoneDialog(phones: List<String>)
}
