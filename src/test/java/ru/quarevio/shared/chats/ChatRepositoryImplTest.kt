/*
 * Runs the chat repository against the backend and a chat socket server under Robolectric, with
 * the client signed in. Order 51 holds a tutor chat that already has one message. Listeners push
 * what the repository reports into blocking queues, which each test polls with timeouts because
 * socket traffic arrives on other threads. The tests cover message delivery and marking messages
 * read, the order machinery states that come before an order's chats are listed, and the
 * connection monitor's delayed reconnecting report. After each test the repository disconnects
 * first, then the socket server and backend stop.
 */
package ru.quarevio.shared.chats

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.ChatListener
import ru.quarevio.ChatMessageItem
import ru.quarevio.ChatMessageMapper
import ru.quarevio.OpenChatView
import ru.quarevio.ChatConnectionStateListener
import ru.quarevio.ChatSocketListener
import ru.quarevio.ConnectionState
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.MessageDirection
import ru.quarevio.OrderListener
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.OrderMachineryState
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord

@RunWith(RobolectricTestRunner::class)
class ChatRepositoryImplTest {
    private val backend = BackendServer.start()
    private val socketServer = ChatSocketServer(backend.state).start()
    private val network = TestNetwork(backend.url)
    private val client = backend.state.accounts.account(phone = "79005550004", name = "Olga")
    private val chatState = backend.state.chats
    /**
     * Order 51 is recorded as the client's, so its chat is visible to the client.
     */
    private val tutor = chatState.chat(51, "Tutor Anna").also { backend.state.data.orders.orders[51] = OrderRecord(51, client.id) }
    /**
     * Reported errors are dropped.
     */
    private val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
    /**
     * Kept as a field so a test can inspect the cached messages after the repository updates them.
     */
    private val cache = InMemoryChatsCache()
    /**
     * Queues each chat list the repository announces. The reset flag is ignored.
     */
    private val lists = LinkedBlockingQueue<List<Chat>>()
    /**
     * Queues each message list set on the open chat view.
     */
    private val shown = LinkedBlockingQueue<List<ChatMessageItem>>()
    private val chatListener = object : ChatListener {
        override fun onActiveChats(chats: List<Chat>, reset: Boolean) { lists += chats }
        override fun onChatTypeCounts(adminCount: Int, specialistCount: Int) {}
        override fun onCurrentChat(chatId: String) {}
        override fun onReconnected() {}
    }
    /**
     * The view claims the tutor chat as the open one, which is what routes that chat's messages to
     * setMessages.
     */
    private val view = object : OpenChatView {
        override fun getChatId() = tutor.id
        override fun setMessages(messages: List<ChatMessageItem>) { shown += messages }
        override fun updateChatInfo(chat: Chat) {}
        override fun updateChat(chat: Chat) {}
        override fun updateActive(active: Boolean) {}
        override fun updateLastActive(unreadInOtherChats: Int) {}
        override fun updateUser(user: ChatUser, isOnline: Boolean, lastOnlineTs: Long) {}
        override fun updateAdditionalActions(actions: List<AdditionalChatAction>, hasUsers: Boolean) {}
    }
    private val repository: ChatRepositoryImpl

    /**
     * One token serves both the HTTP credential and the socket handler. The tutor's greeting is
     * added after the repository is built and before any connect.
     */
    init {
        val token = backend.state.issueToken("CLIENT", client.id).token
        network.credentials.save(Credential(token, JwtCredentialType.CLIENT))
        repository = ChatRepositoryImpl(
            cache, ChatRemoteDataSourceImpl(network.client), socketHandler(socketServer, network, reporter, token),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        chatState.message(tutor, tutor.specialistId, "Hello, I can help")
    }

    @After
    fun stop() {
        repository.disconnect()
        socketServer.stop()
        backend.stop()
    }

    /**
     * Registers the chat and view listeners and connects to the tutor chat for order 51. It then
     * waits for an announced list holding a single chat, and for the new-message subscription,
     * before returning that chat.
     */
    private fun connectAndList(): Chat {
        repository.addListeners(ChatSocketListener(chat = chatListener, view = view))
        repository.connect(tutor.id, "51", false)
        val listed = lists.poll(15, TimeUnit.SECONDS)?.single() ?: throw AssertionError("no chat list")
        // The order's new-message subscription is in place before a message is pushed.
        awaitNewMessages(socketServer, 51)
        return listed
    }

    /**
     * Hands action a success callback that queues Unit and an error callback that queues the
     * throwable. It then requires Unit within 15 s, so an error or a timeout fails the assertion.
     * The action's return value is ignored.
     */
    private fun <T> call(action: (onSuccess: () -> Unit, onError: (Throwable) -> Unit) -> T) {
        val result = LinkedBlockingQueue<Any>()
        action({ result += Unit }, { result += it })
        assertEquals(Unit, result.poll(15, TimeUnit.SECONDS))
    }

    @Test
    fun aSpecialistsMessageArrivesOverTheSocketAndIsMarkedRead() {
        connectAndList()
        // The chat's earlier message comes first, as the new-message subscription's initial state.
        assertEquals("Hello, I can help", shown.poll(15, TimeUnit.SECONDS)!!.single().message.text)
        // Adding a message to the backend state pushes it to the repository over the socket.
        val message = chatState.message(tutor, tutor.specialistId, "I am free on Monday")

        // The newest message is the last item of the updated list.
        val item = shown.poll(15, TimeUnit.SECONDS)!!.last()
        assertEquals(message.id, item.message.messageId)
        assertTrue(item.direction is MessageDirection.Incoming)
        assertTrue(item.message.isUnread)
        // Reads announced lists until the unread count is no longer 1, which skips those sent
        // before the new message was counted. That count must then be 2.
        assertEquals(2, generateSequence { lists.poll(15, TimeUnit.SECONDS) }.map { it.single().unreadMessageCount }.first { it != 1 })

        call { ok, fail -> repository.markMessagesAsRead(tutor.id, listOf(message.id), ok, fail) }

        // Marking messages read updates both the local cache and the backend's record.
        assertFalse(cache.getMessages(tutor.id).single { it.messageId == message.id }.isUnread)
        assertTrue(message.readByClient)
    }

    @Test
    fun machineryStepsGoOnAfterTheScreenStopsAndResumes() {
        val connected = LinkedBlockingQueue<Unit>()
        val states = LinkedBlockingQueue<OrderMachineryState>()
        val order = object : OrderListener {
            override fun onMachineryStateChanged(state: OrderMachineryState) { states += state }
        }
        repository.connect(tutor.id, "51", true)
        // Added after the repository's own, so it hears of the connection once the first step is scheduled.
        repository.addListeners(ChatSocketListener(connection = object : ChatConnectionStateListener {
            override fun onConnected() { connected += Unit }
        }, order = order))
        // Waiting for the connection means the first machinery step is already scheduled before
        // the screen stops.
        connected.poll(15, TimeUnit.SECONDS)!!

        // Stopping and resuming must not drop the scheduled step, so PUBLISHING still arrives
        // within 4 s.
        repository.onStop()
        repository.onResume()

        assertEquals(OrderMachineryState.PUBLISHING, states.poll(4, TimeUnit.SECONDS))
    }

    @Test
    fun anotherOrdersChatsWaitForItsOwnMachinery() {
        val heard = LinkedBlockingQueue<String>()
        // Chat lists and machinery states go into one queue so their relative order can be
        // checked.
        repository.addListeners(ChatSocketListener(chat = object : ChatListener {
            override fun onActiveChats(chats: List<Chat>, reset: Boolean) { heard += "chats " + chats.joinToString { it.id } }
            override fun onReconnected() {}
        }, order = object : OrderListener {
            override fun onMachineryStateChanged(state: OrderMachineryState) { heard += state.name }
        }))
        repository.connect(tutor.id, "51", true)
        // Waits for the first order's chat list, skipping any machinery states heard before it.
        generateSequence { heard.poll(15, TimeUnit.SECONDS) }.first { it.startsWith("chats") }
        // Order 52 also belongs to the client, and its chat gets a message before it is connected.
        val plumber = chatState.chat(52, "Plumber Ivan").also { backend.state.data.orders.orders[52] = OrderRecord(52, client.id) }
        chatState.message(plumber, plumber.specialistId, "I can come today")

        repository.connect(plumber.id, "52", true)

        // The new order's chats wait until its own machinery has passed publishing, as the first order's did.
        val seen = mutableListOf<String>()
        // Collects everything heard until the plumber chat is listed, allowing up to 15 s per
        // item.
        while (seen.lastOrNull() != "chats ${plumber.id}") seen += heard.poll(15, TimeUnit.SECONDS)!!
        // Before the plumber chat is listed, exactly these two states are heard, in this order.
        assertEquals(listOf("PUBLISHING", "WAITING_FOR_RESPONSES"), seen.filterNot { it.startsWith("chats") })
    }

    @Test
    fun aLostConnectionIsReportedAsReconnectingAfterAGracePeriod() {
        // A monitor apart from the repository's, so only the state changes set below are heard.
        val monitor = ChatConnectionMonitorImpl(reporter)
        val seen = LinkedBlockingQueue<String>()
        monitor.addListener(object : ChatConnectionStateListener {
            override fun onConnected() { seen += "connected" }
            override fun onReconnecting() { seen += "reconnecting" }
            override fun onDisconnected() { seen += "disconnected" }
        })
        monitor.setState(ConnectionState.Connected)
        val lost = System.nanoTime()
        // The disconnect follows the connect at once, so the wait is timed from lost.
        monitor.setState(ConnectionState.Disconnected)

        // The connection is reported at once.
        assertEquals("connected", seen.poll(1, TimeUnit.SECONDS))
        // Nothing is told before the grace period of three seconds; then the client hears it is reconnecting.
        assertEquals("reconnecting", seen.poll(15, TimeUnit.SECONDS))
        // The first report after connected must be reconnecting, not disconnected. At least 3000
        // ms, measured with the monotonic nanoTime, must pass between the loss and that report.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - lost) >= 3000)
    }
}
