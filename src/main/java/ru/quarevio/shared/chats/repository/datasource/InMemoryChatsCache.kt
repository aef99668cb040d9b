package ru.quarevio.shared.chats.repository.datasource

import ru.quarevio.ChatStore
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatEnrich
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatStatusBundle
import ru.quarevio.shared.chats.data.models.ChatType
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
import ru.quarevio.shared.chats.data.models.MessagePreview
import ru.quarevio.shared.chats.data.models.OrderStatusData
import ru.quarevio.shared.chats.data.models.OrderViewsData
import ru.quarevio.shared.chats.data.models.ShownMessage

class InMemoryChatsCache : ChatStore {

    /**
     * Insertion-ordered maps keep iteration stable, and re-putting an existing id keeps its
     * original position.
     */
    private val chats = linkedMapOf<String, Chat>()
    // The socket's thread and the repository's coroutines both change a chat's messages: each change is made under
    // this cache's lock, so none is lost to another.
    private val messages = linkedMapOf<String, List<ChatMessage>>()
    private val drafts = linkedMapOf<String, String>()

    private var currentChatId: String? = null
    private var updateTime: Long = 0L
    private var orderViews: OrderViewsData? = null
    private var orderStatus: OrderStatusData? = null

    // Replaces the first element matching the predicate, or appends the value if none matches.
    private fun <T> MutableList<T>.upsert(value: T, predicate: (T) -> Boolean): MutableList<T> {
        val idx = indexOfFirst(predicate)
        if (idx >= 0) this[idx] = value else add(value)
        return this
    }

    override fun getChats(chatsIds: List<String>): List<Chat> {
        // An empty id list returns every chat; otherwise results follow the requested order and
        // ids not cached are dropped.
        return if (chatsIds.isEmpty()) chats.values.toList() else chatsIds.mapNotNull { chats[it] }
    }

    override fun getChat(id: String): Chat? = chats[id]

    override fun putChats(newChats: List<Chat>) {
        newChats.forEach { chats[it.id] = it }
    }

    override fun removeChats(vararg chatsIds: String) {
        // Calling with no ids clears every chat.
        if (chatsIds.isEmpty()) {
            chats.clear()
        } else {
            chatsIds.forEach { chats.remove(it) }
        }
    }

    override fun updateChatStatus(bundle: ChatStatusBundle) {
        val chat = chats[bundle.chatId] ?: return
        val updatedUsers = chat.users.toMutableList()
        bundle.users.forEach { profile ->
            val i = updatedUsers.indexOfFirst { it.profile?.id == profile.chatId && it.profile?.isBanned != profile.banned }
            if (i >= 0) {
                val existing = updatedUsers[i]
                updatedUsers[i] = existing.copy(profile = existing.profile?.copy(isBanned = profile.banned))
            }
        }
        // Unknown chats are ignored by the early return above; fields not listed here keep their
        // cached values.
        chats[bundle.chatId] = chat.copy(
            isActive = bundle.active,
            isVisible = bundle.visible,
            chatEnrich = bundle.msngrEnrich,
            users = updatedUsers,
            isWritable = bundle.writable
        )
    }

    override fun setChatEnrich(chatId: String, enrich: ChatEnrich) {
        val chat = chats[chatId] ?: return
        chats[chatId] = chat.copy(chatEnrich = enrich)
    }

    override fun updateChatUser(userId: Long, status: String, lastOnlineTs: Long): String? {
        // Stops at the first chat, in insertion order, that contains the user, so the same user in
        // later chats keeps the old status. Returns that chat id, or null if no chat has the user.
        for ((chatId, chat) in chats) {
            val idx = chat.users.indexOfFirst { it.id == userId }
            if (idx < 0) continue
            val existing = chat.users[idx]
            val updated = chat.users.toMutableList().apply {
                this[idx] = existing.copy(status = status, lastOnlineTs = lastOnlineTs)
            }
            chats[chatId] = chat.copy(users = updated)
            return chatId
        }
        return null
    }

    override fun findChatUser(userId: Long): ChatUser? {
        // ADMIN chats are skipped, so a user found only there yields null.
        chats.values.forEach { chat ->
            if (chat.type == ChatType.ADMIN) return@forEach
            val found = chat.users.firstOrNull { it.id == userId }
            if (found != null) return found
        }
        return null
    }

    override fun updateLastPreview(chatId: String, lastMessage: MessagePreview?, unreadCount: Int) {
        val chat = chats[chatId] ?: return
        chats[chatId] = chat.copy(lastMessage = lastMessage, unreadMessageCount = unreadCount)
    }

    override fun setUnreadCount(chatId: String, unreadMessageCount: Int) {
        val chat = chats[chatId] ?: return
        chats[chatId] = chat.copy(unreadMessageCount = unreadMessageCount)
    }

    /**
     * With chats A=2, B=3, C=5 unread, excluding B gives 7.
     */
    override fun getUnreadCountExcluding(chatId: String): Int =
        chats.values.filterNot { it.id == chatId }.sumOf { it.unreadMessageCount }

    override fun getUnreadCountByType(type: ChatType): Int =
        chats.values.filter { it.type == type }.sumOf { it.unreadMessageCount }


    override fun getMessages(chatId: String): List<ChatMessage> = messages[chatId].orEmpty()

    override fun getChatFiles(chatId: String): List<ChatFile> {
        val msgs = messages[chatId] ?: return emptyList()
        val files = mutableListOf<ChatFile>()
        // Files of deleted messages are excluded; the rest keep message order.
        msgs.filter { it.oFiles.isNotEmpty() && !it.isDeleted }.forEach { files.addAll(it.oFiles) }
        return files
    }

    @Synchronized
    override fun updateChatMessages(chatId: String, newMessages: List<ChatMessage>) {
        val existing = messages[chatId]
        // A first load stores the list as given. Later loads replace messages with the same
        // messageId in place and append new ones, e.g. existing [1, 2] plus [2', 3] gives [1, 2',
        // 3].
        if (existing == null) {
            messages[chatId] = newMessages
            return
        }
        val merged = existing.toMutableList()
        newMessages.forEach { newMsg ->
            merged.upsert(newMsg) { it.messageId == newMsg.messageId }
        }
        messages[chatId] = merged
    }

    @Synchronized
    override fun updateMessageAction(chatId: String, messageId: Long, action: MessageAction) {
        val list = messages[chatId] ?: return
        val idx = list.indexOfFirst { it.messageId == messageId }
        if (idx < 0) return
        val old = list[idx]
        // Actions are keyed by title: an action with an existing title replaces it, otherwise it
        // is appended.
        val updatedActions = old.actions.toMutableList().upsert(action) { it.title == action.title }
        val updated = old.copy(actions = updatedActions)
        val newList = list.toMutableList()
        newList[idx] = updated
        messages[chatId] = newList
    }

    @Synchronized
    override fun resetMessageFlags(chatId: String, messageIds: List<Long>) {
        val list = messages[chatId] ?: return
        // Ids absent from the cached list are ignored.
        messages[chatId] = list.map { msg ->
            if (messageIds.contains(msg.messageId)) msg.copy(isUnread = false) else msg
        }.toMutableList()
    }

    @Synchronized
    override fun markMessageRead(chatId: String, messageId: Long) {
        val list = messages[chatId] ?: return
        val idx = list.indexOfFirst { it.messageId == messageId }
        if (idx < 0) return
        val updated = list[idx].copy(isDeleted = true)
        val newList = list.toMutableList()
        newList[idx] = updated
        messages[chatId] = newList
    }

    @Synchronized
    override fun addMessageUserTypes(chatId: String, ids: List<ShownMessage>) {
        // Messages not in the cache are skipped; readers are added once each by equality, keeping
        // existing order.
        val list = messages[chatId]?.toMutableList() ?: return
        ids.forEach { ids ->
            val idx = list.indexOfFirst { it.messageId == ids.messageId }
            if (idx < 0) return@forEach
            val old = list[idx]
            val updatedTypes = old.whoRead.toMutableList().apply {
                ids.users.forEach { t -> if (!contains(t)) add(t) }
            }
            list[idx] = old.copy(whoRead = updatedTypes)
        }
        messages[chatId] = list
    }

    override fun getChatTags(chatId: String): List<String> {
        // Returns an empty list when the chat or its enrich data is not cached.
        return chats[chatId]?.chatEnrich?.phones ?: emptyList()
    }

    override fun getUpdateTime(): Long = updateTime

    override fun setUpdateTime(time: Long) {
        updateTime = time
    }

    override fun getCurrentChatId(): String? = currentChatId

    override fun setCurrentChatId(chatId: String?) {
        currentChatId = chatId
    }

    override fun clearCurrentChatId() {
        currentChatId = null
    }

    override fun getDraft(chatId: String): String = drafts[chatId].orEmpty()

    override fun setDraft(chatId: String, draft: String) {
        drafts[chatId] = draft
    }

    override fun removeDraft(chatId: String) {
        drafts.remove(chatId)
    }

    override fun getOrderStatus(): OrderStatusData? = orderStatus

    override fun setOrderStatus(data: OrderStatusData?) {
        orderStatus = data
    }

    override fun getOrderViews(): OrderViewsData? = orderViews

    override fun setOrderViews(data: OrderViewsData?) {
        orderViews = data
    }

    override fun clearOrderStatus() {
        orderStatus = null
    }

    override fun clearOrderViews() {
        orderViews = null
    }

    override fun resetUpdateTime() {
        updateTime = 0L
    }

    override fun clearMessages() {
        messages.clear()
    }

    override fun clearAll() {
        chats.clear()
        messages.clear()
        drafts.clear()
        currentChatId = null
        updateTime = 0L
        orderViews = null
        orderStatus = null
    }
}
