/*
 * Connects the responses screen to chat, order, recommendation and feature-flag sources. It turns
 * callback-based repository calls into suspend functions and forwards repository events to the
 * view. The interactor is itself the chat, session and order-update listener. A single
 * ChatSubscriptions wrapping this instance is registered in saveDraft and removed in disconnect,
 * so events arrive only after a connect. View calls fetch the output from its provider each time
 * instead of holding a view instance.
 */
package ru.quarevio.client.modules.responses.domain

import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.AbTestStorage
import ru.quarevio.Chat
import ru.quarevio.ChatListener
import ru.quarevio.ChatRepository2
import ru.quarevio.ChatSession
import ru.quarevio.ChatSubscriptions
import ru.quarevio.ChangeEvent
import ru.quarevio.FeatureFlags
import ru.quarevio.ListingRemoteSource
import ru.quarevio.LogcatLogger
import ru.quarevio.OrderDetails4
import ru.quarevio.OrderUpdateListener
import ru.quarevio.OrdersRepository
import ru.quarevio.OrdersRequest
import javax.inject.Provider
import ru.quarevio.RecommendationEntry
import ru.quarevio.RecommendationsRepository
import ru.quarevio.RecommendationsRequest
import ru.quarevio.Result2
import ru.quarevio.ResponsesInteractorApi
import ru.quarevio.ResponsesOutput
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.orders.data.OrderStatus
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class ResponsesInteractor(
    private val view: Provider<ResponsesOutput>,
    private val chatHolder: UserSession,
    private val chatRepository: ChatRepository2,
    private val orderPresets: ListingRemoteSource,
    private val orderRepository: OrdersRepository,
    private val recommendationsRepository: RecommendationsRepository,
    abTestStorage: AbTestStorage,
    private val featureToggles: FeatureFlags
) : ResponsesInteractorApi,
    ChatListener,
    ChatSession,
    OrderUpdateListener {

    // Routes the chat repository callbacks back to this interactor
    private val subscriptions = ChatSubscriptions(this, this, this)

    /**
     * Resumes inside the block with getChats' return value, so the list is fetched synchronously
     * on the calling thread and the suspension is only nominal.
     */
    override suspend fun loadChats(availableRole: String): List<Chat> {
        return suspendCoroutine { continuation ->
            continuation.resume(chatRepository.getChats(availableRole))
        }
    }

    override fun showMoreChats(availableRole: String) {
        // The callback's hasMorePages flag turns the show-more control on or off. Errors only go
        // to LogcatLogger.wtf and never reach the view.
        chatRepository.loadMoreChats(availableRole, { hasMorePages ->
            view.get().setShowMoreEnabled(hasMorePages)
        }, LogcatLogger::wtf)
    }

    override fun showError() {
        view.get().showError()
    }

    override fun showEmptyState() {
        view.get().showEmptyState()
    }

    override fun onConnected() {
        view.get().onConnected()
    }

    override fun showContent() {
        view.get().showContent()
    }

    override fun disconnect() {
        // Passes the same subscriptions instance that saveDraft registers.
        chatRepository.removeListener(subscriptions)
    }

    override fun onChatsUpdated(chats: List<Chat>, tagNames: Boolean) {
        view.get().onChatsUpdated(chats, tagNames)
    }

    /**
     * The first argument is unused; the status code is mapped through OrderStatus.fromCode and the
     * other event fields go to the view unchanged.
     */
    override fun showOrder(s: String, changeEvent: ChangeEvent) {
        view.get().showOrderDetails(
            OrderStatus.fromCode(changeEvent.statusCode), changeEvent.orderId,
            changeEvent.title, changeEvent.budget, changeEvent.deadline
        )
    }

    override suspend fun isPaywallEnabled(): Boolean {
        // Reads the flag by its string key on every call; nothing is cached here.
        return featureToggles.isEnabled("preset_paywall_landing")
    }

    override fun saveDraft(string: String) {
        // Does nothing when no chat is current; otherwise it connects with the draft text first
        // and only then registers the listener.
        chatHolder.currentChatId?.let { chatId ->
            chatRepository.connect(chatId, string)
            chatRepository.addListener(subscriptions)
        }
    }

    override suspend fun loadOrderPreset(chatId: String): OrderDetails4? {
        // Any non-Success result resumes with null, so failures and empty responses look the same
        // to the caller; this plain continuation does not react to cancellation.
        return suspendCoroutine { continuation ->
            orderRepository.request(OrdersRequest.Preset(chatId)) { result ->
                continuation.resume((result as? Result2.Success)?.value)
            }
        }
    }

    override suspend fun loadRecommendationsPackage(chatId: String): List<RecommendationEntry> {
        // Unlike the preset load, problems surface as exceptions: Failure rethrows its own error
        // and Empty is reported as a NullPointerException, so a normal return always carries the
        // Success value.
        return suspendCancellableCoroutine { continuation ->
            recommendationsRepository.request(RecommendationsRequest.Package(chatId)) { result ->
                when (result) {
                    is Result2.Success -> continuation.resume(result.value)
                    is Result2.Failure -> continuation.resumeWithException(result.error)
                    is Result2.Empty -> continuation.resumeWithException(NullPointerException())
                }
            }
        }
    }

    override fun onChatTimeUpdated(chatId: String, time: Long) {
    }

    override fun onReconnect() {
    }

    override fun onCountersChanged(unread: Int, total: Int) {
    }
}
