/*
 * Runs ChatInteractor end to end against an in-process backend and chat socket server, with a
 * client account and one chat on order 61 created as fields. The init block issues and saves the
 * client's token, builds ChatRepositoryImpl over the shared network client, and stores a first
 * greeting before any test runs. The interactor reports back only through the view object, whose
 * recording callbacks push into blocking queues. The tests poll those queues with 15-second
 * timeouts, so a missing callback ends as a failure rather than a hang. Each test builds its own
 * interactor over the one repository, and stop() disconnects that repository before shutting both
 * servers down.
 */
package ru.quarevio.client.features.chat.domain

import android.net.Uri
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.ChatFileUploader
import ru.quarevio.ChatListener
import ru.quarevio.ChatMessageItem
import ru.quarevio.ChatMessageMapper
import ru.quarevio.ChatInteractorView
import ru.quarevio.ChatSocketListener
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.MessageDirection
import ru.quarevio.UserSession
import ru.quarevio.ViewProvider
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.data.models.AdditionalChatAction
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.chats.data.models.ChatFile
import ru.quarevio.shared.chats.data.models.ChatMessage
import ru.quarevio.shared.chats.data.models.ChatUser
import ru.quarevio.shared.chats.data.models.MessageAction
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
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord

/** One chat of an order opened over the chats repository and the socket stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatInteractorTest {
    private val backend = BackendServer.start()
    private val socketServer = ChatSocketServer(backend.state).start()
    private val network = TestNetwork(backend.url)
    private val client = backend.state.accounts.account(phone = "79005550006", name = "Irina")
    private val chatState = backend.state.chats
    /**
     * Storing the order record keyed 61 with the client as owner ties the chat to an order the
     * client holds; the first test connects with that same id.
     */
    private val tutor = chatState.chat(61, "Tutor Boris").also { backend.state.data.orders.orders[61] = OrderRecord(61, client.id) }
    /**
     * Every reported error is dropped, so a failure inside the code under test shows up only as a
     * queue poll timing out.
     */
    private val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
    private val repository: ChatRepositoryImpl
    /**
     * Each showUploads call adds the whole list the view received; readers take what they need and
     * then clear the queue so stale lists don't satisfy later waits.
     */
    private val shown = LinkedBlockingQueue<List<ChatMessageItem>>()
    /**
     * One Unit per delivery callback; only its arrival is checked.
     */
    private val delivered = LinkedBlockingQueue<Unit>()
    /**
     * Null texts never reach this queue, because the view's showText only adds non-null values.
     */
    private val texts = LinkedBlockingQueue<String>()

    /**
     * Only showUploads, onMessageDelivered and showText record anything; every other callback is a
     * no-op, so assertions rest on message lists, delivery and restored text alone.
     */
    private val view = object : ChatInteractorView {
        override fun showUploads(uploads: List<ChatMessageItem>) { shown += uploads }
        override fun onMessageDelivered() { delivered += Unit }
        override fun showChat(chat: Chat) {}
        override fun updateChat(chat: Chat) {}
        override fun showDelivered() {}
        override fun showTyping() {}
        override fun hideTyping() {}
        override fun showError(error: String) {}
        override fun setOrderActive(active: Boolean) {}
        override fun setLoading(loading: Boolean) {}
        override fun showAttachedFiles(files: List<ChatFile>, fileType: ChatFile) {}
        override fun updateUserStatus(user: ChatUser, isTyping: Boolean) {}
        override fun onMessageActionSent(action: MessageAction?) {}
        override fun showUnreadCount(count: Int) {}
        override fun showText(text: String?) { text?.let { texts += it } }
        override fun showLastMessages(messages: List<ChatMessage>) {}
        override fun showNoNetworkError() {}
        override fun onActionSent(chat: Chat) {}
        override fun onActionFailed(chat: Chat) {}
        override fun onAdditionalActionSent(action: AdditionalChatAction) {}
        override fun showConnected() {}
        override fun showAdditionalActions(items: List<AdditionalChatAction>, enabled: Boolean) {}
    }

    /**
     * Every upload method throws, so any upload attempt fails the test at once; getFileUploadFlow
     * alone returns null instead of throwing.
     */
    private val uploads = object : ChatFileUploader {
        override fun resolveUri(uri: Uri) = error("no uploads here")
        override fun getFileName(fileKey: String, previousFileName: String) = error("no uploads here")
        override fun getFileUrl(fileKey: String) = error("no uploads here")
        override fun uploadAttachment(profileId: Long, fileType: String?, files: Map<String, FileType>) = error("no uploads here")
        override fun uploadFile(profileId: Long, fileType: String?, files: Map<Uri, FileType>) = error("no uploads here")
        override fun getFileUploadFlow(chatDbId: String) = null
    }

    init {
        // The token is issued for the client's id and saved as a CLIENT credential, and the socket
        // handler also receives it directly.
        val token = backend.state.issueToken("CLIENT", client.id).token
        network.credentials.save(Credential(token, JwtCredentialType.CLIENT))
        repository = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(network.client), socketHandler(socketServer, network, reporter, token),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        // Stored before any test connects, this greeting is the earlier message the first test
        // expects to see before the newly pushed one.
        chatState.message(tutor, tutor.specialistId, "Hello, I teach maths")
    }

    @After
    fun stop() {
        // Disconnecting first closes the repository's socket while the server is still up; the
        // servers then stop in reverse order of starting.
        repository.disconnect()
        socketServer.stop()
        backend.stop()
    }

    /**
     * Each call gives a new interactor with a fresh orders repository but the same chat
     * repository, view and uploader; the session reports the client's id through both getUid and
     * userId.
     */
    private fun interactor(): ChatInteractor {
        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
        val session = object : UserSession {
            override fun getUid() = client.id
            override val userId: String get() = client.id
        }
        return ChatInteractor(
            ViewProvider { view }, session, repository, tutor.id, OrderUpdateUseCase(orders),
            LegacyNetworkClient(network.client), reporter, uploads,
        )
    }

    /**
     * Polls until a non-empty list arrives, returns it and discards anything queued meanwhile. If
     * 15 seconds pass with nothing, poll returns null, the sequence ends and first throws
     * NoSuchElementException.
     */
    private fun nextShown() = generateSequence { shown.poll(15, TimeUnit.SECONDS) }.first { it.isNotEmpty() }.also { shown.clear() }

    @Test
    fun anOpenedChatShowsItsMessagesSendsOneAndMarksThemRead() {
        // The order's chat list connects first, as the order screen does before a chat opens.
        val listed = LinkedBlockingQueue<List<Chat>>()
        // Only non-empty chat lists are recorded, so the poll below waits for a list that actually
        // holds the chat rather than an initial empty one.
        repository.addListeners(ChatSocketListener(chat = object : ChatListener {
            override fun onActiveChats(chats: List<Chat>, reset: Boolean) { if (chats.isNotEmpty()) listed += chats }
            override fun onReconnected() {}
        }))
        // The string "61" matches the order record stored for this chat in the fields.
        repository.connect(tutor.id, "61", false)
        // The !! turns a timed-out poll into a failure here, before the later steps run.
        listed.poll(15, TimeUnit.SECONDS)!!
        // The order's new-message subscription is in place before a message is pushed.
        awaitNewMessages(socketServer, 61)

        val interactor = interactor()
        // The interactor joins before the new message is stored, so it is already listening when
        // the socket pushes it.
        interactor.joinChat(tutor.id, false)
        // The stored message is kept so its readByClient flag can be checked after markChatRead.
        val monday = chatState.message(tutor, tutor.specialistId, "I can start on Monday")
        // The chat shows its earlier message first, then the new one after it.
        val incoming = generateSequence { shown.poll(15, TimeUnit.SECONDS) }.first { it.lastOrNull()?.message?.text == "I can start on Monday" }.also { shown.clear() }.last()
        // The list that ended with the new message has its last item checked for text and for
        // being incoming.
        assertEquals("I can start on Monday", incoming.message.text)
        assertTrue(incoming.direction is MessageDirection.Incoming)

        interactor.sendMessage(tutor.id, "See you then")
        // Delivery is awaited first; the next non-empty list shown should then end with the sent
        // message as outgoing.
        delivered.poll(15, TimeUnit.SECONDS)!!
        val after = nextShown().last()
        assertEquals("See you then", after.message.text)
        assertEquals(MessageDirection.Outgoing, after.direction)

        interactor.markChatRead(tutor.id)
        // Marking read fires no view callback recorded here, so the backend's flag is polled every
        // 20 ms for up to 15 seconds.
        val readBy = System.currentTimeMillis() + 15000
        while (!monday.readByClient && System.currentTimeMillis() < readBy) Thread.sleep(20)
        assertTrue(monday.readByClient)
    }

    @Test
    fun aFailedSendKeepsTheTextAsThisChatsDraftAndPutsItBack() {
        // Sending to an unknown chat id fails. The assertions below expect the text back through
        // showText and stored as the draft of tutor.id, the chat the interactor was built for, not
        // of the id passed here.
        interactor().sendMessage("no-such-chat", "Are you free on Friday?")

        assertEquals("Are you free on Friday?", texts.poll(15, TimeUnit.SECONDS))
        assertEquals("Are you free on Friday?", repository.getChatNote(tutor.id))
    }
}
