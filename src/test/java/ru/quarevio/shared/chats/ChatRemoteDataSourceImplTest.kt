package ru.quarevio.shared.chats

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException
import server.BackendServer

class ChatRemoteDataSourceImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val chats = ChatRemoteDataSourceImpl(network.client)
    private val client = backend.state.accounts.account(phone = "79005550002", name = "Kate")
    private val chatState = backend.state.chats
    private val tutor = chatState.chat(31, "Tutor Ivan").also { chatState.orderOwners[31] = client.id }

    init {
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun chatsAreListedMessagesSentAndRead() = runBlocking {
        val first = chatState.message(tutor, tutor.specialistId, "Hello, when do we start?")
        val second = chatState.message(tutor, tutor.specialistId, "I am free on Monday")

        val listed = chats.loadChats(31).single()
        assertEquals(2, listed.unreadMessageCount)
        assertEquals("Tutor Ivan", listed.chatEnrich!!.name)

        chats.sendMessage(tutor.id, "Monday suits me")
        assertEquals(listOf(first.id), chats.markMessagesAsRead(tutor.id, listOf(first.id, tutor.messages.last().id)))

        val after = chats.loadChats(31).single()
        assertEquals(1, after.unreadMessageCount)
        assertEquals(3, after.messagesCount)
        assertEquals("Monday suits me", after.lastMessage!!.text)
        assertEquals(listOf(second.id), tutor.messages.filter { !it.readByClient }.map { it.id })
    }

    @Test
    fun anotherClientsOrderIsRefused() = runBlocking {
        chatState.orderOwners[32] = "someone-else"
        chatState.chat(32, "Plumber")
        try {
            chats.loadChats(32)
            fail()
        } catch (e: UnsuccessfulResponseResultException) {
        }
    }
}
