package ru.quarevio

import kotlinx.coroutines.flow.Flow
import ru.quarevio.shared.chats.data.models.Chat

/**
 * The responses screen's interactor: the order's chats over the socket, its preset and profiles
 * count, its publishing and its recommendations.
 */
interface ResponsesInteractorContract : ChangeOrderPublishUseCase, OrderRecommendationsRepository {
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
    fun observeOrder(orderId: Long): Flow<Order?>
    fun observePublishState(): Flow<PublishState>
    suspend fun getOrderPreset(orderId: Long): ResponsesPreset?
    /** Specialists who fit the order's service in the order's city. */
    suspend fun getProfilesCount(orderId: Long, serviceAlias: String?): Int?
    fun isNeedMoreResponsesBlockClosed(orderId: Long): Boolean
    fun closeNeedMoreResponsesBlock(orderId: Long)
    suspend fun cancelPreset(orderId: Long)
}
