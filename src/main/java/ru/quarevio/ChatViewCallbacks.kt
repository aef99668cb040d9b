/*
 * Lists screen events, results from dialogs and the photo chooser, and chat news such as
 * connection, delivery and status changes. ChatMessagesAdapter and ChatLayoutListener call
 * ChatPresenter methods of the same names, such as onMessagesRead and onKeyboardShown.
 */
package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.choosephotodialog.api.ChoosePhotoFromLocalType
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatAction
import ru.quarevio.shared.chats.data.models.ChatEnrich
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction

/** What the chat's presenter hears: its screen's clicks, its dialogs and photo chooser, and the chat's news. */
interface ChatViewCallbacks {
    /**
     * Each photo callback carries an optional Parcelable analyticsReferrer.
     */
    fun onCameraPhotosChosen(payload: List<String>, analyticsReferrer: Parcelable?)
    fun onAdditionalActionsUpdated(payload: List<AdditionalChatAction>, callsOnlyCallAction: Boolean)
    fun onPhonesClicked(payload: List<String>)
    fun onPhotoChooserDismissed(analyticsReferrer: Parcelable?)
    fun onPhotoPermissionDenied(analyticsReferrer: Parcelable?)
    fun onPhotoChooserCanceled(analyticsReferrer: Parcelable?)
    fun onChooserClosed()
    fun onLocalPhotosChosen(paths: List<String>, type: ChoosePhotoFromLocalType, analyticsReferrer: Parcelable?)
    fun onInputMessageChanged(text: String)
    fun onSendMessageButtonClicked(text: String)
    fun onAddPhotoClicked()
    fun onChatActionButtonPressed(action: ChatAction, chatEnrich: ChatEnrich)
    /**
     * param is nullable, unlike the payload that ChatView.showConfirmDialog takes.
     */
    fun onDialogAction(reason: String, param: DialogPayload?)
    fun onProfileClicked(chatId: String?, isFromSupressBlock: Boolean)
    /**
     * ChatMessagesAdapter calls this with the url of the link span that was tapped.
     */
    fun onLinkClicked(url: String)
    fun onMessagesUpdated(messages: List<ChatMessageItem>)
    fun onChatsWaitingNetwork()
    fun onChatsConnectionInProgress()
    fun onChatsConnectionTimeout()
    fun onMessageSendNetworkError()
    fun onChatStatusUpdate(chat: Chat)
    fun onActionSent(chat: Chat)
    fun onActionSendNetworkError(chat: Chat)
    fun onChatsConnected()
    /**
     * The adapter sends one message at a time, as a one-element list, each time it binds an unread
     * incoming message.
     */
    fun onMessagesRead(identifiers: List<ChatMessage>)
    fun onCloseAfterSendingChanged(closeAfterSending: Boolean)
    fun onInputMessageLoaded(text: String)
    /**
     * ChatLayoutListener calls this and onKeyboardShown only when the keyboard state flips, not on
     * every layout.
     */
    fun onKeyboardHidden()
    fun onKeyboardShown()
    fun onChatLoaded(chat: Chat)
    fun onAdditionalActionClicked(id: String)
    fun onAdditionalActionPerformed(action: AdditionalChatAction)
    fun onScrollChanged(scrollable: Boolean)
    fun onMenuShown()
    fun onCompanionRemoved(id: String?)
    fun onAnotherChatsUnreadMessageCountChanged(count: Int)
    fun onMessageDelivered()
    fun onChatFileRetry(item: ChatFile)
    fun onViewCreated()
    /**
     * From a photo row, the adapter passes all of the message's files and the first one as
     * current.
     */
    fun onChatFileClicked(chatFiles: List<ChatFile>, currentChatFile: ChatFile)
    fun onOpenProfile(number: String)
    fun onMessageActionSent(action: MessageAction?)
    fun onChatEnableChanged(isClosed: Boolean)
    fun onSaveDraft(href: String)
    fun onRefreshChat()
    fun onScrollButtonClicked()
    fun onCallbackTimeClicked()
    /**
     * From here on, members return values instead of hearing events: a tracker, an error sink and
     * a nullable log tag.
     */
    fun provideErrorTracker(): ErrorTracker
    fun errorData(): (ErrorData) -> Unit
    fun provideLogTag(): String?
    fun onMessageActionClicked(action: MessageAction, id: Long)
    fun onUserStatusChanged(user: ChatUser, isOnline: Boolean)
}
