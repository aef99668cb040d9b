package ru.quarevio

import ru.quarevio.shared.chats.data.models.Chat

/** The responses screen's interactor: the order's chats over the socket, its preset and profiles count. */
interface ResponsesInteractorContract {
    fun connect(chatId: Long, isOffer: Boolean)
    fun disconnect()
    fun showMoreChats()
    suspend fun loadOrderPreset(id: Long): Order?
    suspend fun loadChats(id: Long): List<Chat>
    fun storeSelectedIds(selectedIds: Set<String>)
    fun onChatSeen(id: String, attempt: Long)
    suspend fun loadProfilesCount(id: Long, profession: String, geoCityId: String): Int?
    suspend fun deleteOrder(id: Long)
    fun isPresetPaywallTimeSlotsEnabled(): Boolean
    fun isPresetPaywallLandingEnabled(): Boolean
}
