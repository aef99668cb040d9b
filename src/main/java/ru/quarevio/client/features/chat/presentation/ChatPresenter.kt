/*
 * Drives a chat screen by taking events from the view (typing, sending, taps on links, message
 * actions and dialogs) and from the chat interactor (connection state, loaded chat, message lists,
 * read receipts, user status). It turns them into ChatRepository calls, analytics events, ChatView
 * updates and ChatRouter navigation. Messages arrive as whole lists in onMessagesUpdated, are kept
 * in messages and are rebuilt by toListItems into date headers, text or file bubbles and an
 * optional photo-loading row. Connection, typing, unread, upload and scroll state is shared by
 * these handlers, and coroutines run in MainScope. onStart joins the chat and resumes upload
 * tracking, onStop cancels that work and disconnects, and the Bundle carries loading flags,
 * pending upload ids and unread ids across recreation.
 */
package ru.quarevio.client.features.chat.presentation

import android.os.Bundle
import android.os.Parcelable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.format.DateTimeFormat
import ru.quarevio.AccessibilityAnnouncer
import ru.quarevio.AdditionalActionPayload
import ru.quarevio.AnalyticsEvent
import ru.quarevio.BasePresenter
import ru.quarevio.CallbackTimeFormatter
import ru.quarevio.ChatItem as ChatListItem
import ru.quarevio.ChatInteractorView
import ru.quarevio.ChatMessageItem
import ru.quarevio.ChatModuleContext as ChatParams
import ru.quarevio.client.features.chat.domain.ChatInteractor as ChatRepository
import ru.quarevio.ChatRouter
import ru.quarevio.ChatView
import ru.quarevio.ChatViewCallbacks
import ru.quarevio.ClickhouseTracker
import ru.quarevio.DateItem
import ru.quarevio.DialogPayload
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.AnalyticsTracker
import ru.quarevio.track
import ru.quarevio.FileMessageItem
import ru.quarevio.PopupMenuItem
import ru.quarevio.ChatMenu as MenuState
import ru.quarevio.MessageActionPayload
import ru.quarevio.MessageListItem
import ru.quarevio.MessageDirection
import ru.quarevio.PhonePayload
import ru.quarevio.PhonesPayload
import ru.quarevio.PhotoLoadingItem
import ru.quarevio.PhotosPayload
import ru.quarevio.ResourceProvider
import ru.quarevio.TextMessageItem
import ru.quarevio.client.R
import ru.quarevio.client.core.common.DateFormat
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.formatDate
import ru.quarevio.UploadState
import ru.quarevio.client.services.filesupload.data.FileType
import kotlinx.coroutines.flow.first
import ru.quarevio.formatPhone
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatAction
import ru.quarevio.shared.chats.data.models.ChatEnrich
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatProfile
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.ViewActions.withView
import ru.quarevio.MessageStatus

/**
 * Serves both as the view's callback target and as the interactor's view, so both sources update
 * the same fields. Delegating CoroutineScope to MainScope makes every launch here run on the main
 * dispatcher, which is why state touched inside launch blocks needs no extra locking.
 */
class ChatPresenter(
    view: ChatView,
    val messenger: ChatRouter,
    val chatRepository: ChatRepository,
    val chatParams: ChatParams,
    private val accessibilityAnnouncer: AccessibilityAnnouncer,
    private val resources: ResourceProvider,
    val eventTracker: AnalyticsTracker,
    val analytics: ClickhouseTracker,
    private val dateFormatter: CallbackTimeFormatter,
    private val errorTracker: ErrorTracker
) : BasePresenter<ChatView, ChatRouter>(view, messenger), ChatViewCallbacks, ChatInteractorView,
    CoroutineScope by MainScope() {

    /**
     * Set from the chat's enrich user type in onChatLoaded. It switches the toolbar title, the
     * analytics events that are sent, and whether a call action also triggers a contacts exchange.
     */
    var isAdmin = false

    /**
     * Becomes true on the first onChatLoaded that has enrich data. Until then input changes are
     * neither saved nor reported as typing, and a connection timeout shows the full-screen error.
     */
    private var companionShown = false
    /**
     * Makes toListItems append a PhotoLoadingItem. It is set by sendPhoto, cleared by
     * hidePhotoLoading, and saved in the Bundle.
     */
    private var shouldShowPhotoLoading = false
    /**
     * The companion's user id from the chat enrich. It is used in analytics, in the contacts
     * exchange and in onCompanionRemoved to decide whether to close the screen.
     */
    var companionId: String? = null
    /**
     * The pending "stopped typing" timer. It is replaced on each keystroke so the 3 second window
     * restarts.
     */
    private var typingTimer: Disposable? = null
    /**
     * True while the repository has been told the user is writing. It keeps sendIsWriting(true)
     * from being sent again on every keystroke.
     */
    private var typingActive = false

    private var userOnline = false

    /**
     * Only true between onChatsConnected and the next waiting, connecting or timeout callback.
     * Sending is refused while it is false, and the toolbar shows waitingText instead of
     * toolbarTitle.
     */
    private var chatsConnected = false
    var statusText: String? = null
    override val logTag = "Chat"

    /**
     * Decides whether the next message list scrolls to the first unread incoming message (first
     * load) or follows the normal scroll rules.
     */
    private var firstChatLoading = true
    /**
     * The last full message list from onMessagesUpdated. hidePhotoLoading rebuilds the items from
     * it without a new batch.
     */
    private val messages = arrayListOf<ChatMessageItem>()

    private val disposables = CompositeDisposable()
    private val scrollState = ScrollState()

    /**
     * Toolbar status text shown while not connected. It is set by the waiting and connecting
     * callbacks.
     */
    private var waitingText = ""
    /**
     * Status text shown once connected. processUserStatus overwrites it with the online or
     * last-seen line.
     */
    private var toolbarTitle =
        resources.getString(R.string.chat_support_toolbar_title)

    /**
     * Ids of photo uploads not yet finished. The insertion order is kept. The ids are saved in the
     * Bundle so that onStart can resume waiting for them.
     */
    private val photoUploadIds = linkedSetOf<String>()
    /**
     * Coroutine jobs that onStop cancels: upload watchers and additional-action requests.
     */
    private val subscriptions = linkedSetOf<Job>()

    /**
     * Ids of incoming messages that were unread when a list arrived. onMessagesRead matches read
     * receipts against them to lower the unread badge and to mark them read only once.
     */
    private val readMessageIds = arrayListOf<Long>()

    override fun onCameraPhotosChosen(payload: List<String>, analyticsReferrer: Parcelable?) {
    }

    override fun onAdditionalActionsUpdated(payload: List<AdditionalChatAction>, callsOnlyCallAction: Boolean) =
        updateActionsMenu(payload, callsOnlyCallAction)

    override fun onPhonesClicked(payload: List<String>) = processCallAction(payload)

    override fun onPhotoChooserDismissed(analyticsReferrer: Parcelable?) {}

    override fun onPhotoPermissionDenied(analyticsReferrer: Parcelable?) {
    }

    override fun onPhotoChooserCanceled(analyticsReferrer: Parcelable?) {}

    override fun onChooserClosed() {}

    override fun onLocalPhotosChosen(
        paths: List<String>,
        type: ChoosePhotoFromLocalType,
        analyticsReferrer: Parcelable?
    ) {
        // A single photo is confirmed first. The dialog answers with confirm_send_photo_dialog_yes
        // and a PhotosPayload, which onDialogAction sends. Two or more photos are sent without a
        // dialog.
        if (paths.size == 1) {
            withView(view) { it.showConfirmDialog(resources.getString(R.string.chat_dialog_confirm_send_photo_title), confirm_send_photo_dialog_yes, PhotosPayload(paths)) }
        } else {
            sendPhoto(paths)
        }
    }

    /**
     * Saves the draft on every change and reports typing on the first change of a burst. A timer
     * then clears typing after a pause.
     */
    override fun onInputMessageChanged(text: String) {
        // Until a chat with companion data has loaded, nothing is saved or reported.
        if (!companionShown) return
        chatRepository.saveMessage(chatParams.chatId, text)
        if (!typingActive) {
            typingActive = true
            chatRepository.sendIsWriting(chatParams.chatId, true)
        }
        // Removing the old timer from the CompositeDisposable also disposes it, so only the newest
        // 3 second timer can fire.
        typingTimer?.let { disposables.remove(it) }
        // typing is reported as stopped after 3 seconds without input
        typingTimer = Completable.timer(3_000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe {
                // The timer fires on an io thread, so the flag is updated on the main thread.
                launch {
                    typingActive = false
                    chatRepository.sendIsWriting(chatParams.chatId, false)
                }
            }
            .also { disposables.add(it) }
    }

    /**
     * Refuses to send while disconnected and shows a waiting notice. Empty or whitespace-only text
     * is dropped silently. The remaining text is trimmed, tracked with an admin or specialist
     * event, and sent.
     */
    override fun onSendMessageButtonClicked(text: String) {
        if (!chatsConnected) {
            withView(view) { it.showNotice(resources.getString(R.string.chat_messenger_waiting_network), true) }
            return
        }
        val cleaned = text.trim()
        if (cleaned.isEmpty()) {
            return
        }
        val event = if (isAdmin) {
            ClickhouseEvent.AdminChatMessageSent(chatParams.orderId)
        } else {
            ClickhouseEvent.PrepChatMessageSent(
                companionId.orEmpty(),
                chatParams.orderId
            )
        }
        analytics.track(event)
        withView(view) { it.setSendButtonEnabled(true) }
        chatRepository.sendMessage(chatParams.chatId, cleaned)
        // Clears the flag locally without sending sendIsWriting(false). A timer that is still
        // pending will send it later.
        typingActive = false
    }

    override fun onAddPhotoClicked() {
        withView(view) { it.showChooseFileDialog() }
    }

    override fun onChatActionButtonPressed(action: ChatAction, chatEnrich: ChatEnrich) {
        withView(view) { it.onChatActionButtonPressed(action, this, chatEnrich) }
    }

    /**
     * Dispatches a dialog result by its reason string from the companion constants. Each branch
     * casts the payload to the expected type and returns quietly if the cast fails. Cancel and
     * "no" reasons do nothing.
     */
    override fun onDialogAction(reason: String, param: DialogPayload?) {
        when (reason) {
            single_phone_dialog_call_action -> {
                val phone = param as? PhonePayload ?: return
                val call = phone.phone
                trackPhoneClick(call)
            }

            choose_phone_dialog_cancel_action -> Unit
            single_phone_dialog_add_contact_action -> {
                val phone = param as? PhonePayload ?: return
                val call = phone.phone
                analytics.track(ClickhouseEvent.ChatWithPrepAddToContactsEvent(chatParams.orderId, companionId.orEmpty()))
                messenger.addToContacts(call)
            }

            confirm_send_photo_dialog_yes -> {
                val sendPhoto = param as? PhotosPayload ?: return
                val photoUri = sendPhoto.paths
                sendPhoto(photoUri)
            }

            confirm_message_action_dialog_action -> {
                val messageAction = param as? MessageActionPayload ?: return
                sendMessageAction(messageAction.action, messageAction.messageId)
            }

            confirm_send_photo_dialog_no -> Unit
            confirm_additional_action_dialog_secondary_action -> Unit
            confirm_additional_action_dialog_primary_action -> {
                val action = param as? AdditionalActionPayload ?: return
                chatRepository.sendAdditionalChatAction(action.chatId, action.actionId)
            }

            else -> {
                // A phone chosen from the list arrives with a reason that contains
                // choose_phone_dialog_action_position and digits. The first digit character is
                // taken as the index into PhonesPayload.phones. For example, a reason ending in
                // "2" selects phones[2].
                if (reason.contains(choose_phone_dialog_action_position)) {
                    val position = reason.filter { it.isDigit() }.firstNotNullOfOrNull {
                        Character.getNumericValue(it)
                    } ?: return
                    val call = param as? PhonesPayload ?: return
                    val phone = call.phones[position]
                    trackPhoneClick(phone)
                }
            }
        }
    }

    /**
     * A null chat id means there is no profile to open, so the tap is ignored.
     */
    override fun onProfileClicked(chatId: String?, isFromSupressBlock: Boolean) {
        if (chatId == null) return
        messenger.openProfile(chatId, chatParams, isFromSupressBlock, FromSection.PAGE_CHAT_WITH_PREP)
    }

    /**
     * A "tel:" link is stripped of its four-character scheme and treated as a single phone number.
     * For example, "tel:+7900" becomes "+7900". Any other link opens in a browser.
     */
    override fun onLinkClicked(url: String) {
        if (url.startsWith("tel:")) {
            processCallAction(listOf(url.substring(4)))
        } else {
            messenger.openBrowser(url)
        }
    }

    override fun onMessagesUpdated(messages: List<ChatMessageItem>) {
        // The batch is the chat's whole list: it replaces the stored messages and is turned into
        // list items below.
        withView(view) { view ->
            this@ChatPresenter.messages.clear()
            this@ChatPresenter.messages.addAll(messages)
            // Incoming unread message ids are remembered so later read receipts can be matched.
            // Their count drives the unread badge in scrollState.
            val unreadMessages = messages
                .filter { it.message.isUnread && it.owner is MessageDirection.Incoming }
                .map { it.message.messageId }

            readMessageIds.addAll(unreadMessages)
            scrollState.unreadCount = unreadMessages.size
            val items = messages.toListItems()
            view.setMessageItems(items)
            if (firstChatLoading) {
                firstChatLoading = false
                view.showScrollState(scrollState)

                // On first load the list scrolls to the first unread incoming message item, or to
                // the last item when there is none. For example, with items [DateItem, read
                // message, unread incoming message] it scrolls to index 2.
                val firstIndex = items.indexOfFirst { item ->
                    item is MessageListItem && item.message?.isUnread == true &&
                        item.owner is MessageDirection.Incoming
                }.takeIf { it != -1 } ?: items.lastIndex
                view.postScrollRequest(firstIndex, false)
            } else if (scrollState.scrolled) {
                view.showScrollState(scrollState)
            } else {
                view.postScrollRequest(items.lastIndex, true)
            }
        }
    }

    override fun onChatsWaitingNetwork() {
        chatsConnected = false
        withView(view) { view ->
            view.setProfileVisible(false)
            waitingText = resources.getString(R.string.chat_messenger_waiting_network)
            updateToolbarDescription()
        }
    }

    override fun onChatsConnectionInProgress() {
        chatsConnected = false
        withView(view) { view ->
            view.setProfileVisible(false)
            waitingText = resources.getString(R.string.chat_messenger_connecting)
            updateToolbarDescription()
        }
    }

    /**
     * A timeout only replaces the screen with the full-screen error before the companion has been
     * shown. After that, existing messages stay visible.
     */
    override fun onChatsConnectionTimeout() {
        chatsConnected = false
        if (companionShown) return
        withView(view) { view ->
            view.setProfileVisible(false)
            waitingText = resources.getString(R.string.chat_messenger_waiting_network)
            view.showFullScreenError()
        }
    }

    /**
     * A failed send also ends any photo-loading row, since the upload it stood for will not
     * complete here.
     */
    override fun onMessageSendNetworkError() {
        withView(view) { view ->
            view.setSendButtonEnabled(false)
            hidePhotoLoading()
            view.showNotice(resources.getString(R.string.chat_messenger_message_not_send), true)
        }
    }

    override fun onChatStatusUpdate(chat: Chat) {
        withView(view) { it.setNoticeVisible(chat.isWritable) }
    }

    override fun onActionSent(chat: Chat) {
        withView(view) { view -> view.setSendButtonEnabled(false); chat.chatEnrich?.let { view.setChatActions(it.actions, it) } }
    }

    override fun onActionSendNetworkError(chat: Chat) {
        withView(view) { it.setSendButtonEnabled(false); it.showNotice(resources.getString(R.string.chat_messenger_message_not_send), true) }
    }

    override fun onChatsConnected() {
        chatsConnected = true
        withView(view) { view ->
            view.hideFullScreenError()
            view.setProfileVisible(userOnline)
            updateToolbarDescription()
        }
    }

    /**
     * Only ids still in readMessageIds count. They are removed, the unread count drops by that
     * number (never below zero), and they are marked read on the server. For example, with pending
     * ids [5, 6, 7] and receipts for [6, 7, 9], ids 6 and 7 are removed and the count goes from 3
     * to 1.
     */
    override fun onMessagesRead(identifiers: List<ChatMessage>) {
        val newReadMessages = identifiers.map { it.messageId }
        val removed = newReadMessages.intersect(readMessageIds).toList()
        if (removed.isEmpty()) return
        readMessageIds.removeAll(removed)
        scrollState.unreadCount -= removed.size
        if (scrollState.unreadCount < 0) scrollState.unreadCount = 0
        withView(view) { it.showScrollState(scrollState) }

        chatRepository.markMessagesAsRead(chatParams.chatId, removed)

        // One newly read message is announced with its author (or a generic companion label), time
        // and text. Several are announced as a plural count, for example "2" with the plural form
        // for two.
        val announceText = if (removed.size == 1) {
            identifiers.firstOrNull { it.messageId == removed.first() }?.run {
                resources.getFormattedString(
                    R.string.chat_accessibility_new_message,
                    author?.enrich?.name ?: resources.getString(R.string.chat_accessibility_companion),
                    dateCreated.formatDate(DateFormat.TIME_ONLY),
                    text
                )
            } ?: return
        } else if (removed.size > 1) {
            String.format(resources.getQuantityString(R.plurals.chat_accessibility_new_messages, removed.size), removed.size)
        } else {
            return
        }
        accessibilityAnnouncer.announce(announceText)
    }

    /**
     * The keys here must match those written in onSaveInstanceState. Upload ids restored here are
     * picked up again by onStart.
     */
    override fun onRestoreInstanceState(state: Bundle) {
        firstChatLoading = state.getBoolean("KEY_IS_FIRST_CHAT_LOADING")
        shouldShowPhotoLoading = state.getBoolean("KEY_SHOULD_SHOW_PHOTO_LOADING")

        state.getStringArray("key_photo_upload_ids")
            ?.let { photoUploadIds.addAll(it) }

        readMessageIds.addAll(state.getLongArray("KEY_READ_MESSAGES")?.asList() ?: emptyList())
    }

    override fun onSaveInstanceState(state: Bundle) {
        state.putBoolean("KEY_IS_FIRST_CHAT_LOADING", firstChatLoading)
        state.putBoolean("KEY_SHOULD_SHOW_PHOTO_LOADING", shouldShowPhotoLoading)

        state.putStringArray("key_photo_upload_ids", photoUploadIds.toTypedArray())

        state.putLongArray("KEY_READ_MESSAGES", readMessageIds.toLongArray())
    }

    override fun onCloseAfterSendingChanged(closeAfterSending: Boolean) {
        chatParams.closeAfterSending = closeAfterSending
    }

    override fun onInputMessageLoaded(text: String) {
        withView(view) { it.setInputText(text) }
    }

    /**
     * Joins the chat each time the screen starts. It also starts a watcher for every upload that
     * was still pending when the screen stopped or was recreated.
     */
    override fun onStart() {
        chatRepository.joinChat(chatParams.chatId, false)
        if (isAdmin) {
            withView(view) { it.setTitle(R.string.chat_support_toolbar_title) }
        }
        if (photoUploadIds.isNotEmpty()) {
            photoUploadIds.forEach { uploadId ->
                collectPhotoUploadState(uploadId)
            }
        }
    }

    /**
     * Undoes onStart. It cancels all launched jobs, reports typing as stopped if it was active,
     * disconnects, and clears Rx timers so no typing update fires after stop.
     */
    override fun onStop() {
        subscriptions.forEach { it.cancel() }
        if (typingActive) {
            typingActive = false
            chatRepository.sendIsWriting(chatParams.chatId, false)
        }
        chatRepository.disconnect()
        disposables.clear()
    }

    override fun onKeyboardHidden() {
        // A fresh ScrollState is shown instead of the shared one, presumably to clear the badge
        // while the keyboard is open. The stored unread count is not changed.
        withView(view) { it.showScrollState(ScrollState()) }
    }

    /**
     * Marks the chat read, then applies the companion data if present. That covers the admin or
     * specialist toolbar, one-time page-shown analytics guarded by companionShown, the companion
     * id and the action buttons. After that, the menu and the writable notice are refreshed even
     * when the enrich data is absent.
     */
    override fun onChatLoaded(chat: Chat) {
        chatRepository.markChatRead(chatParams.chatId)

        chat.chatEnrich?.let { enrich ->
            isAdmin = enrich.userType == ChatUser.UserType.ADMIN

            // The specialist's toolbar and rating go to each view that the chat is loaded into (back from their profile too).
            withView(view) {
                if (isAdmin) {
                    it.setTitle(R.string.chat_support_toolbar_title)
                } else {
                    it.setProfileToolbar(enrich)
                    it.setSpecialistRating(enrich.name, enrich.rank, enrich.reviewsCount, enrich.desc)
                }
            }
            if (!companionShown) {
                companionShown = true
                if (isAdmin) {
                    analytics.track(
                        ClickhouseEvent.PageAdminChatShownEvent(chatParams.orderId)
                    )
                } else {
                    analytics.track(
                        ClickhouseEvent.PagePrepChatShownEvent(
                            chatParams.source.orEmpty(),
                            chatParams.orderId,
                            chat.chatEnrich?.userId?.toIntOrNull()
                        )
                    )
                    eventTracker.track(
                        AnalyticsEvent.PrepChatShown(
                            chatParams.orderId,
                            chatParams.closeAfterSending,
                            chat.chatEnrich?.userId
                        )
                    )
                }
            }
            companionId = enrich.userId
            val actions = enrich.actions
            withView(view) { it.setChatActions(actions, enrich) }
        }

        val actions = chat.chatEnrich?.additionalActions.orEmpty()
        // The menu's call flag is set only when the enrich data lists at least one phone.
        val callsOnlyCallAction = chat.chatEnrich?.phones?.isNotEmpty() == true
        updateActionsMenu(actions, callsOnlyCallAction)

        withView(view) { it.hideFullScreenError(); it.setNoticeVisible(chat.isWritable) }
    }

    /**
     * Tracks the tap and asks the repository for the action's details. If the action has a confirm
     * block, a dialog is shown. Its title is the label of the first primary button, falling back
     * to the confirm title, and the dialog answers with
     * confirm_additional_action_dialog_primary_action. Without a confirm block the action is sent
     * at once. The job is kept so onStop can cancel it.
     */
    override fun onAdditionalActionClicked(id: String) {
        subscriptions += launch {
            analytics.track(
                ClickhouseEvent.ChatWithPrepMenuActionClickedEvent(
                    companionId.orEmpty(),
                    chatParams.orderId,
                    id
                )
            )
            val action = chatRepository.requestAdditionalAction(id, chatParams.chatId)
            val confirm = action?.confirm
            if (confirm != null) {
                val primaryTitle = confirm.buttons?.firstOrNull { it.primary }?.label
                withView(view) { it.showConfirmDialog(primaryTitle ?: confirm.title.orEmpty(), confirm_additional_action_dialog_primary_action, AdditionalActionPayload(id, chatParams.chatId)) }
            } else {
                chatRepository.sendAdditionalChatAction(chatParams.chatId, id)
            }
        }
    }

    /**
     * Carries out an action the repository has reported as performed. A call action with no phone
     * gives an empty list, which processCallAction ignores.
     */
    override fun onAdditionalActionPerformed(action: AdditionalChatAction) {
        when (action) {
            is AdditionalChatAction.CallAction -> processCallAction(listOfNotNull(action.phone))
            is AdditionalChatAction.WebViewAction -> messenger.openWebView(action.caption.orEmpty(), action.url.orEmpty())
            is AdditionalChatAction.UrlAction -> {
                if (action.label == "goToProfile") {
                    // a profile link has the form /profile/<id>
                    val segments = URI(action.url.orEmpty()).path.trim('/').split('/')
                    val profileId = segments.getOrNull(segments.indexOf("profile") + 1)
                    if (segments.size >= 2 && segments.contains("profile") && profileId != null) {
                        messenger.openProfile(
                            profileId,
                            chatParams,
                            false,
                            FromSection.CHAT_WITH_PREP_MENU_ACTION
                        )
                        return
                    }
                    messenger.openBrowser(action.url.orEmpty())
                    return
                }
                messenger.openBrowser(action.url.orEmpty())
            }
            is AdditionalChatAction.WizardAction -> startWizard(action.wizard.orEmpty())
            else -> Unit
        }
    }

    /**
     * The shared scrollState records whether the user has scrolled away. onMessagesUpdated reads
     * it to decide between auto-scrolling and showing the badge.
     */
    override fun onScrollChanged(scrollable: Boolean) {
        withView(view) { view ->
            scrollState.scrolled = scrollable
            view.showScrollState(scrollState)
        }
    }

    override fun onMenuShown() {
        analytics.track(
            ClickhouseEvent.ChatWithPrepMenuShownEvent(
                companionId.orEmpty(),
                chatParams.orderId
            )
        )
    }

    /**
     * Closes the screen only when the removed id equals the current companion. Two nulls also
     * count as equal.
     */
    override fun onCompanionRemoved(id: String?) {
        if (id == companionId) {
            messenger.close()
        }
    }

    override fun onAnotherChatsUnreadMessageCountChanged(count: Int) {
        withView(view) { it.setBackButtonBadgeCount(count) }
    }

    /**
     * After a delivery the input and send button are reset. scrolled is cleared so the next
     * message list scrolls to the bottom.
     */
    override fun onMessageDelivered() {
        chatRepository.markChatRead(chatParams.chatId)

        withView(view) { it.setInputText(""); it.setSendButtonEnabled(false) }
        scrollState.scrolled = false
    }

    override fun onChatFileRetry(item: ChatFile) {
        chatRepository.attachFile(chatParams.chatId, item)
    }

    override fun onViewCreated() {
        withView(view) { it.showScrollState(scrollState) }
    }

    /**
     * Opens the gallery at the tapped file's position among all original URLs. A file not in the
     * list is ignored.
     */
    override fun onChatFileClicked(chatFiles: List<ChatFile>, currentChatFile: ChatFile) {
        val position = chatFiles.indexOf(currentChatFile)
        if (position == -1) return

        val urls = chatFiles.map { it.urlOriginal }
        messenger.openGallery(position, urls)
    }

    override fun onOpenProfile(number: String) {
        messenger.openProfile(number, chatParams, false, FromSection.PAGE_CHAT_WITH_PREP)
    }

    override fun onMessageActionSent(action: MessageAction?) {
        withView(view) { it.setSendButtonEnabled(false) }
        if (action != null) {
            processMessageActionClick(action)
        }
    }

    override fun onChatEnableChanged(isClosed: Boolean) {
        withView(view) { it.setNoticeVisible(!isClosed) }
    }

    /**
     * Blank drafts are not saved, so an existing saved draft is not overwritten by whitespace.
     */
    override fun onSaveDraft(href: String) {
        if (href.isNotBlank()) {
            chatRepository.saveMessage(chatParams.chatId, href)
        }
    }

    override fun onRefreshChat() {
        chatRepository.loadMessages(chatParams.chatId)
    }

    override fun onScrollButtonClicked() {
        withView(view) { it.scrollToLastMessage(true) }
    }

    /**
     * Both the formatter and the router take the order id as a Long parsed from
     * chatParams.orderId.
     */
    override fun onCallbackTimeClicked() {
        val id = chatParams.orderId.toLong()
        val time = dateFormatter.formatCallbackTime(id, chatParams.subject, chatParams.callbackDate)
        messenger.showCallbackTime(time, chatParams.orderId.toLong())
    }

    override fun provideErrorTracker(): ErrorTracker {
        return errorTracker
    }

    /**
     * Returns a filler that adds this chat's order id and, when present, its subject to each error
     * report.
     */
    override fun errorData(): (ErrorData) -> Unit {
        return {
            it.orderId = chatParams.orderId.toLong()
            chatParams.subject?.let { subject -> it.params["subject"] = subject }
        }
    }

    override fun provideLogTag(): String? {
        return logTag
    }

    /**
     * Shows the companion status line only while connected. Otherwise it shows the waiting or
     * connecting text.
     */
    private fun updateToolbarDescription() {
        withView(view) { it.setProfileStatus(if (chatsConnected) toolbarTitle else waitingText) }
    }

    /**
     * Builds the popup menu from additional actions. Actions without a caption are left out. Icons
     * other than profile, review and delete get 0, which stands for no icon. The label doubles as
     * the item id that comes back to onAdditionalActionClicked.
     */
    fun updateActionsMenu(
        actions: List<AdditionalChatAction>,
        callsOnlyCallAction: Boolean
    ) {
        val menuItems = actions.mapNotNull { action ->
            val icon = when (action.icon) {
                AdditionalChatAction.ActionIcon.PROFILE -> R.drawable.ds_details_17_l
                AdditionalChatAction.ActionIcon.REVIEW -> R.drawable.ds_review_17_l
                AdditionalChatAction.ActionIcon.DELETE -> R.drawable.ds_delete_17_l
                else -> null
            }

            action.caption?.let { caption ->
                PopupMenuItem(action.label.orEmpty(), icon ?: 0, caption, null)
            }
        }

        val primaryAction = MenuState(menuItems, callsOnlyCallAction)

        withView(view) { it.showMenu(primaryAction) }
    }

    /**
     * Formats the numbers and shows the phone dialog for one or several of them. An empty list
     * returns before any analytics. Admins get only an admin click event. Otherwise the call popup
     * is tracked and a contacts exchange is requested for the companion, and a missing companion
     * id is logged as an exception instead.
     */
    fun processCallAction(phones: List<String>) {
        val processed = phones.map { it.formatPhone() }

        if (processed.isEmpty()) return
        if (processed.size > 1) {
            withView(view) { it.showPhoneDialog(processed) }
        } else {
            processed.first().also { phone ->
                withView(view) { it.showPhoneDialog(listOf(phone)) }
            }
        }
        if (isAdmin) {
            analytics.track(
                ClickhouseEvent.AdminChatActionClickedEvent(
                    chatParams.orderId,
                    "call"
                )
            )
            return
        }
        analytics.track(ClickhouseEvent.ChatWithPrepCallPopupShownEvent())
        eventTracker.track(
            AnalyticsEvent.PrepChatCallClicked(
                chatParams.orderId,
                chatParams.closeAfterSending,
                companionId
            )
        )
        companionId?.let { companionId ->
            chatRepository.sendContactsExchange(chatParams.orderId, companionId)
        } ?: run {
            errorTracker.logException(
                IllegalStateException("CompanionId is null in ChatPresenter after trackPhoneClick. chatId=${chatParams.chatId}, orderId=${chatParams.orderId}")
            )
        }
    }

    /**
     * Admin chats get an extra admin event. It carries the action's URL, deep link or link,
     * whichever the type has, and a wizard id, each as an empty string when not applicable.
     */
    override fun onMessageActionClicked(action: MessageAction, id: Long) {
        if (isAdmin) {
            val event = ClickhouseEvent.AdminChatMessageActionClickedEvent(
                chatParams.orderId,
                companionId.orEmpty(),
                action.type.api,
                when (action) {
                    is MessageAction.WebViewAction -> action.url
                    is MessageAction.DeepLinkAction -> action.deepLink
                    is MessageAction.UrlAction -> action.link
                    else -> null
                }.orEmpty(),
                (action as? MessageAction.WizardAction)?.wizardId.orEmpty()
            )
            analytics.track(event)
        }

        val value = action.subtitle.takeIf { it.isNotEmpty() }
        // An action with a confirmation text is confirmed first. The dialog comes back through
        // onDialogAction as confirm_message_action_dialog_action.
        if (value != null) {
            withView(view) { it.showConfirmDialog(value, confirm_message_action_dialog_action, MessageActionPayload(id, action)) }
        } else {
            sendMessageAction(action, id)
        }
    }

    /**
     * Tracks the action, then handles it locally. An API action adds its value as a tag on the
     * message, and any other type is run through processMessageActionClick. Both cases also send
     * the action to the repository for that message.
     */
    fun sendMessageAction(action: MessageAction, id: Long) {
        val event = ClickhouseEvent.ChatWithPrepMessageActionClickedEvent(
            chatParams.orderId,
            companionId.orEmpty(),
            action.type.api,
            when (action) {
                is MessageAction.WebViewAction -> action.url
                is MessageAction.DeepLinkAction -> action.deepLink
                is MessageAction.UrlAction -> action.link
                else -> null
            }.orEmpty(),
            (action as? MessageAction.WizardAction)?.wizardId.orEmpty()
        )
        analytics.track(event)

        if (action is MessageAction.ApiAction) {
            withView(view) { it.addMessageTag(action.value, id) }
        } else {
            processMessageActionClick(action)
        }
        chatRepository.sendMessageAction(chatParams.chatId, id, action)
    }

    /**
     * Maps each message action type to its navigation. Types not listed, including API actions, do
     * nothing here.
     */
    fun processMessageActionClick(action: MessageAction) {
        when (action) {
            is MessageAction.CallAction -> processCallAction(listOf(action.phoneNumber))
            is MessageAction.WizardAction -> startWizard(action.wizardId)
            is MessageAction.WebViewAction -> messenger.openWebView(action.fallbackTitle, action.url)
            is MessageAction.DeepLinkAction -> messenger.openBrowser(action.deepLink)
            is MessageAction.UrlAction -> messenger.openBrowser(action.link)
            else -> Unit
        }
    }

    fun startWizard(id: String) {
        withView(view) { it.startChatActionWizard(id) }
    }

    /**
     * Builds the adapter list in message order. A DateItem is inserted whenever the day-of-year
     * property differs from the previous message's. For example, messages on two days give
     * [DateItem, msg, msg, DateItem, msg]. The message is copied with its own actions list so the
     * items do not share the original list. Deleted messages and messages without files become
     * text bubbles, and the rest become file items. A loading row is appended at the end while a
     * photo upload is shown.
     */
    fun List<ChatMessageItem>.toListItems(): List<ChatListItem> {
        val items = arrayListOf<ChatListItem>()

        var lastListItem: DateTime.Property? = null

        for (it in this) {
            var message = it.message
            message = message.copy(actions = ArrayList(message.actions))

            val shouldShowBubble = message.oFiles.isEmpty() || message.isDeleted

            val itemType = it.owner
            val time = DateTime(message.dateCreated)
            val dayOfYear = time.dayOfYear()

            if (lastListItem != dayOfYear) {
                lastListItem = dayOfYear
                items += DateItem(time)
            }

            items += if (shouldShowBubble) {
                TextMessageItem(message, itemType, it.isFirstInGroup, it.isLastInGroup, it.status, false, emptySet())
            } else {
                FileMessageItem(message, itemType, it.isFirstInGroup, it.isLastInGroup, it.status)
            }
        }

        if (shouldShowPhotoLoading) {
            items += PhotoLoadingItem()
        }

        return items
    }

    /**
     * Re-enables attaching, drops the loading row and pushes the rebuilt list straight to the
     * view, without withView.
     */
    internal fun hidePhotoLoading(): ChatView {
        val view = view
        view.setAttachButtonEnabled(true)
        shouldShowPhotoLoading = false
        view.setMessageItems(messages.toListItems())
        return view
    }

    /**
     * Shows the loading row, starts one image upload per path, records the returned ids for state
     * saving, and watches each one until it finishes.
     */
    private fun sendPhoto(paths: List<String>) {
        launch {
            shouldShowPhotoLoading = true
            val newUploadIds = paths.map { chatRepository.uploadAttachment(0, null, mapOf(it to FileType.IMAGE)) }
            photoUploadIds += newUploadIds
            newUploadIds.forEach { collectPhotoUploadState(it) }
        }
    }

    /**
     * Waits for the first Done or Failed state of the upload. If the repository returns no flow,
     * it goes straight on. The id is then removed from pending and the loading row is hidden,
     * whichever upload finishes first.
     */
    private fun collectPhotoUploadState(uploadId: String) {
        subscriptions += launch {
            chatRepository.getFileUploadFlow(uploadId)?.first { it is UploadState.Done || it is UploadState.Failed }
            photoUploadIds.remove(uploadId)
            hidePhotoLoading()
        }
    }

    /**
     * Records the online flag used by onChatsConnected for the profile visibility, rebuilds
     * toolbarTitle, and shows it even while disconnected.
     */
    override fun onUserStatusChanged(user: ChatUser, isOnline: Boolean) {
        userOnline = isOnline
        processUserStatus(isOnline, user)
        withView(view) { it.setProfileStatus(toolbarTitle) }
    }

    /**
     * Builds the status line. Online gives the online string. Otherwise the last-seen time is
     * bucketed: under a minute today, minutes today, a time today, yesterday at a time, days under
     * 7, under 30, up to 365, or more. That text is wrapped in a male, female or neutral template.
     * For example, last seen 5 minutes ago today gives the minutes plural with 5. The result also
     * becomes toolbarTitle.
     */
    fun processUserStatus(isOnline: Boolean, user: ChatUser) {
        statusText = if (isOnline) {
            resources.getString(R.string.chat_user_status_online)
        } else {
            val lastActivityDateTime = DateTime(user.lastOnlineTs)
            val gender = user.profile?.gender
            val interval = if (LocalDate() == lastActivityDateTime.toLocalDate()) {
                when { // at today
                    Period(lastActivityDateTime, DateTime()).toStandardMinutes().minutes < 1 -> {
                        resources.getString(R.string.chat_now)
                    }
                    Period(lastActivityDateTime, DateTime()).toStandardMinutes().minutes < 60 -> { // minutes
                        resources.getQuantityString(
                            R.plurals.chat_minutes_ago,
                            Period(lastActivityDateTime, DateTime()).minutes
                            , Period(lastActivityDateTime, DateTime()).minutes
                        )
                    }
                    else -> {
                        resources.getFormattedString(
                            R.string.chat_today_in,
                            DateTimeFormat.forPattern("HH:mm").print(lastActivityDateTime)
                        )
                    }
                }
            } else {
                // Start of yesterday in the current zone. The last activity matches "yesterday"
                // when its own start of day falls on the same instant.
                val today = DateTime()
                    .toLocalDate().toDateTimeAtStartOfDay(DateTime().zone)
                    .minusDays(1)

                val lastActivity = lastActivityDateTime
                    .toLocalDate().toDateTimeAtStartOfDay(lastActivityDateTime.zone)

                when { // at yesterday
                    lastActivity.millis == DateTimeUtils.getInstantMillis(today) -> {
                        resources.getFormattedString(
                            R.string.chat_yesterday_in,
                            DateTimeFormat.forPattern("HH:mm").print(lastActivityDateTime)
                        )
                    }
                    Days.daysBetween(lastActivityDateTime.toLocalDate(), LocalDate()).days < 7 -> { // days
                        resources.getQuantityString(
                            R.plurals.chat_days_ago,
                            Period(lastActivityDateTime, DateTime()).days,
                            Period(lastActivityDateTime, DateTime())
                                .days
                        )
                    }
                    Days.daysBetween(lastActivityDateTime.toLocalDate(), LocalDate()).days < 30 -> { // week
                        resources.getString(R.string.chat_more_than_week_ago)
                    }
                    Days.daysBetween(lastActivityDateTime.toLocalDate(), LocalDate())
                        .days <= 365 -> { // month
                        resources.getString(R.string.chat_more_than_month_ago)
                    }
                    else -> {// year
                        resources.getString(R.string.chat_more_than_year_ago)
                    }
                }
            }

            val genderString = when (gender) {
                ChatProfile.Gender.MALE ->
                    R.string.chat_male_online
                ChatProfile.Gender.FEMALE ->
                    R.string.chat_female_online
                else ->
                    R.string.chat_male_female_online
            }
            resources.getFormattedString(genderString, interval)
        }
        toolbarTitle = statusText!!
    }

    /**
     * Tracks the call and asks the router to dial. The lambda handles the case where calling is
     * unavailable by logging and showing a notice.
     */
    fun trackPhoneClick(phone: String) {
        analytics.track(
            ClickhouseEvent.ChatWithPrepCallFromPopupEvent(
                chatParams.orderId,
                companionId.orEmpty()
            )
        )
        messenger
            .callPhone(phone) {
                val callsNotAvailableText = resources.getString(R.string.chat_calls_not_available)
                logMessage(
                    callsNotAvailableText
                )
                withView(view) { it.showNotice(callsNotAvailableText, true) }
            }
    }

    /**
     * Opens a URL through the router. The lambda logs and shows the browser-not-found notice when
     * there is nothing to open it with.
     */
    fun ChatRouter.openBrowser(href: String) {
        openUrl(href) {
            val title = resources.getString(R.string.chat_browser_not_found)
            this@ChatPresenter.logMessage(title)
            withView(this@ChatPresenter.view) { it.showNotice(title, true) }
        }
    }

    override fun onKeyboardShown() {
        withView(view) { it.showScrollState(ScrollState()) }
    }

    // What the chat interactor reports, handed to this presenter's own handlers.
    override fun showChat(chat: Chat) = onChatLoaded(chat)

    override fun updateChat(chat: Chat) = onChatStatusUpdate(chat)

    /**
     * A delivery report reloads the messages, and the new list then comes back through
     * onMessagesUpdated.
     */
    override fun showDelivered() = chatRepository.loadMessages(chatParams.chatId)

    override fun showTyping() {
        withView(view) { it.setProfileStatus(resources.getString(R.string.chat_typing)) }
    }

    override fun hideTyping() = updateToolbarDescription()

    override fun showError(error: String) {
        withView(view) { it.showNotice(error, true) }
    }

    /**
     * Inverted so that an active order means not closed, which makes the notice visible.
     */
    override fun setOrderActive(active: Boolean) = onChatEnableChanged(!active)

    /**
     * Loading maps to the connecting state, and the end of loading maps to connected.
     */
    override fun setLoading(loading: Boolean) = if (loading) onChatsConnectionInProgress() else onChatsConnected()

    override fun showAttachedFiles(files: List<ChatFile>, fileType: ChatFile) = onChatFileClicked(files, fileType)

    override fun showUploads(uploads: List<ChatMessageItem>) = onMessagesUpdated(uploads)

    override fun updateUserStatus(user: ChatUser, isTyping: Boolean) = onUserStatusChanged(user, isTyping)

    override fun showUnreadCount(count: Int) = onAnotherChatsUnreadMessageCountChanged(count)

    override fun showText(text: String?) = onInputMessageLoaded(text.orEmpty())

    /**
     * A message whose author is a CLIENT user is treated as outgoing. Any other author, or a
     * missing one, is incoming and carries the admin flag.
     */
    override fun showLastMessages(messages: List<ChatMessage>) = onMessagesUpdated(messages.map {
        val own = it.author?.enrich?.userType == ChatUser.UserType.CLIENT
        ChatMessageItem(it, if (own) MessageDirection.Outgoing else MessageDirection.Incoming(isAdmin), it.text, it.actions, emptyList())
    })

    override fun showNoNetworkError() = onMessageSendNetworkError()

    override fun onActionFailed(chat: Chat) = onActionSendNetworkError(chat)

    override fun onAdditionalActionSent(action: AdditionalChatAction) = onAdditionalActionPerformed(action)

    override fun showConnected() = onChatsConnected()

    override fun showAdditionalActions(items: List<AdditionalChatAction>, enabled: Boolean) = onAdditionalActionsUpdated(items, enabled)

    /**
     * Reason strings that the dialogs send back to onDialogAction. The phone-position reason is
     * matched with contains, because the reason carries the chosen index as digits.
     */
    companion object {
        const val choose_phone_dialog_cancel_action = "choose_phone_dialog_cancel_action"
        const val confirm_message_action_dialog_action = "confirm_message_action_dialog_action"
        const val confirm_additional_action_dialog_secondary_action =
            "confirm_additional_action_dialog_secondary_action"
        const val confirm_additional_action_dialog_primary_action =
            "confirm_additional_action_dialog_primary_action"
        const val confirm_send_photo_dialog_no = "confirm_send_photo_dialog_no"
        const val confirm_send_photo_dialog_yes = "confirm_send_photo_dialog_yes"
        const val single_phone_dialog_call_action = "single_phone_dialog_call_action"
        const val single_phone_dialog_add_contact_action = "single_phone_dialog_add_contact_action"

        const val choose_phone_dialog_action_position = "choose_phone_dialog_action_position"
    }
}
