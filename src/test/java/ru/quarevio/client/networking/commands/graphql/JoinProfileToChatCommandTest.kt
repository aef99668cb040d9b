package ru.quarevio.client.networking.commands.graphql

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.Credential
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

class JoinProfileToChatCommandTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)

    @After
    fun stop() = backend.stop()

    @Test
    fun joiningASpecialistOpensTheOrdersChatOnce() = runBlocking {
        val record = backend.state.issueToken("CLIENT", "7")
        network.credentials.save(Credential("JWT ${record.token}", JwtCredentialType.CLIENT))
        backend.state.chats.orderOwners[501L] = "7"

        val first = network.client.execute(JoinProfileToChatCommand("p1", "offer", 501L)).data
        val again = network.client.execute(JoinProfileToChatCommand("p1", null, 501L)).data

        assertEquals(first, again)
        assertEquals(501L, backend.state.chats.chats.getValue(first!!).orderId)
    }
}
