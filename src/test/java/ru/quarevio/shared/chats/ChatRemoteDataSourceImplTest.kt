/*
 * Checks that the chat remote data source, signed in as one client, cannot load the chats of an
 * order owned by another account. Order 31 and its chat belong to the client. Order 32 is given
 * another owner and a chat, and loading its chats must throw.
 */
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
import server.OrderRecord

class ChatRemoteDataSourceImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val chats = ChatRemoteDataSourceImpl(network.client)
    private val client = backend.state.accounts.account(phone = "79005550002", name = "Kate")
    private val chatState = backend.state.chats
    /**
     * Order 31 is recorded as the client's, so its chat is one the client may see.
     */
    private val tutor = chatState.chat(31, "Tutor Ivan").also { backend.state.data.orders.orders[31] = OrderRecord(31, client.id) }

    init {
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun anotherClientsOrderIsRefused() = runBlocking {
        backend.state.data.orders.orders[32] = OrderRecord(32, "someone-else")
        chatState.chat(32, "Plumber")
        try {
            // The backend's refusal surfaces as UnsuccessfulResponseResultException. If the call
            // returns instead, fail is reached.
            chats.loadChats(32)
            fail()
        } catch (e: UnsuccessfulResponseResultException) {
        }
    }
}
