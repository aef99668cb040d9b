/*
 * Checks the responses interactor against a local backend and a chat socket server. The interactor
 * lists an order's chats through the chats repository and reacts to a message pushed over the
 * socket. Setup order matters: the order record and the chat exist in server state, and a client
 * token is issued and saved before the repository is built. The first specialist message is seeded
 * in init. The view callbacks ignore everything but showChats, which feeds non-empty lists into a
 * blocking queue that the test polls with a timeout. After each test, the repository disconnects
 * before both servers stop.
 */
package ru.quarevio.client.features.responses.domain

import ru.quarevio.FeatureConfig
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.ChatMessageMapper
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.MachineryInfo
import ru.quarevio.OrderInfo
import ru.quarevio.ChatsCallbacks
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.usecases.changeorderpublish.ChangeOrderPublishUseCaseImpl
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.MessagePreview
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.chats.awaitNewMessages
import ru.quarevio.shared.chats.socketHandler
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.recommendations.OrderRecommendationsRepositoryImpl
import ru.quarevio.shared.recommendations.cache.OrderRecommendationCache
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord

/** An order's responses list over the chats repository and the socket stand-in. */
@RunWith(RobolectricTestRunner::class)
class ResponsesInteractorTest {
    private val backend = BackendServer.start()
    /**
     * The socket server works on the same backend state, so messages added to chatState reach
     * connected clients.
     */
    private val socketServer = ChatSocketServer(backend.state).start()
    private val network = TestNetwork(backend.url)
    private val client = backend.state.accounts.account(phone = "79005550007", name = "Olga")
    private val chatState = backend.state.chats
    /**
     * The chat and the order record share id 71, the id the test connects to and loads chats for.
     */
    private val plumber = chatState.chat(71, "Plumber Ivan").also { backend.state.data.orders.orders[71] = OrderRecord(71, client.id) }
    /**
     * Reports are dropped, so a failure shows up only as a list that never reaches the queue.
     */
    private val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
    private val repository: ChatRepositoryImpl
    /**
     * A blocking queue lets the test wait for the next list with a timeout instead of sleeping.
     */
    private val shown = LinkedBlockingQueue<List<Chat>>()

    private val view = object : ChatsCallbacks {
        override fun onChatsLoaded(chats: List<Chat>, isVisibleToUser: Boolean) {}
        override fun updateOrderState(state: OrderStatus, machineryInfo: MachineryInfo?, showMoreMessagesButton: Boolean, offers: List<Long>) {}
        override fun onChatsConnected() {}
        override fun onChatsWaitingNetwork() {}
        override fun onChatsConnectionInProgress() {}
        override fun onChatsConnectionTimeout() {}
        override fun onShowMoreChats(success: Boolean) {}
        override fun onSocketError(throwable: Throwable) {}
        override fun onMachineryStateUpdated(newState: OrderMachineryState) {}
        override fun onProfilesUpdated(typeAlias: String?, ids: List<String>, count: Int) {}
        override fun updateOrderState(status: OrderStatus, info: OrderInfo) {}
        // Empty lists are skipped, so polling waits for a list that holds chats.
        override fun showChats(chats: List<Chat>, hasMore: Boolean) { if (chats.isNotEmpty()) shown += chats }
        override fun updateChat(chatId: String, title: String?, lastMessage: MessagePreview?, unreadCount: Int) {}
    }

    init {
        // The token is used twice: saved as the network credential for HTTP calls, and passed to
        // the socket handler.
        val token = backend.state.issueToken("CLIENT", client.id).token
        network.credentials.save(Credential(token, JwtCredentialType.CLIENT))
        repository = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(network.client), socketHandler(socketServer, network, reporter, token),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        // This seeded message gives the first list one unread message.
        chatState.message(plumber, plumber.specialistId, "I can fix the tap")
    }

    @After
    fun stop() {
        // Disconnecting first lets the socket close while its server is still running.
        repository.disconnect()
        socketServer.stop()
        backend.stop()
    }

    @Test
    fun listsTheOrdersChatsAndANewSpecialistMessageRaisesTheUnreadCount() {
        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
        val session = object : UserSession {
            override fun getUid() = client.id
            override val userId: String get() = client.id
        }
        val interactor = ResponsesInteractor(
            ViewProvider { view }, session, repository, orders, FeatureConfig(ApplicationProvider.getApplicationContext<Context>()),
            OrderRecommendationsRepositoryImpl(network.client, reporter, OrderRecommendationCache()),
            ChangeOrderPublishUseCaseImpl(network.client, OrderUpdateUseCase(orders)), network.client, orders,
        )

        interactor.connect(71, false)
        // poll returns null after 15 seconds, which ends generateSequence. first then throws
        // NoSuchElementException instead of hanging.
        val first = generateSequence { shown.poll(15, TimeUnit.SECONDS) }.first()
        assertEquals(listOf(plumber.id), first.map { it.id })
        // The unread count of 1 comes from the message seeded in init.
        assertEquals(1, first.single().unreadMessageCount)
        // loadChats is a suspend call, run here with runBlocking, and returns the same chat from
        // the server.
        assertEquals(listOf(plumber.id), runBlocking { interactor.loadChats(71) }.map { it.id })

        // The new message is pushed only once the socket has subscribed to the chat.
        awaitNewMessages(socketServer, 71)
        chatState.message(plumber, plumber.specialistId, "Tomorrow at ten?")
        // Older lists in the queue are skipped until one shows 2 unread: the seeded message plus
        // this one. single throws if a list holds more than one chat.
        val raised = generateSequence { shown.poll(15, TimeUnit.SECONDS) }.first { it.single().unreadMessageCount == 2 }
        assertEquals("Tomorrow at ten?", raised.single().lastMessage?.text)
    }
}
