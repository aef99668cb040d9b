/*
 * Checks how PerformProfileActionUseCase runs a list of action behaviours for a profile and an
 * order, and that it refuses to run without an order. The chat repository is a dynamic proxy that
 * records each sendChatAction as a (chat id, action) pair and invokes its callback at once. The
 * signed-in client and order 501 live on a started BackendServer, reached through the test
 * network's client.
 */
package ru.quarevio.client.domain.usecases.profile

import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.ActionTarget
import ru.quarevio.OrderChatsRepository
import ru.quarevio.Credential
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour.ActionBehaviourType
import ru.quarevio.shared.chats.data.models.Chat
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.OrderRecord

class PerformProfileActionUseCaseTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val sentActions = mutableListOf<Pair<String, String>>()

    /** The chat repository answers every chat action at once. */
    @Suppress("UNCHECKED_CAST")
    private val chats = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OrderChatsRepository::class.java)) { _, method, args ->
        if (method.name == "sendChatAction") {
            // The first two arguments are the chat id and the action name; the third is the
            // completion callback, called with a Chat of that id.
            sentActions += args[0] as String to args[1] as String
            (args[2] as (Chat) -> Unit)(Chat(args[0] as String, currentUser = null, users = emptyList(), lastMessage = null, chatEnrich = null))
        }
        // Every proxied method returns null, including non-Unit ones.
        null
    } as OrderChatsRepository
    private val useCase = PerformProfileActionUseCase(chats, network.client)

    @After
    fun stop() = backend.stop()

    @Test
    fun theStepsJoinTheChatSendTheActionAndStopAtTheResponse() = runBlocking {
        // Token for client "7", who also owns order 501 below.
        val record = backend.state.issueToken("CLIENT", "7")
        network.credentials.save(Credential("JWT ${record.token}", JwtCredentialType.CLIENT))
        backend.state.data.orders.orders[501L] = OrderRecord(501L, "7")
        // Only the first MSNGR step must be sent: the use case stops at the NAVIGATION step, so
        // "msngr_o_pchosen0" never reaches the chat.
        val target = ActionTarget(
            null,
            listOf(
                ActionBehaviour("offer", ActionBehaviourType.CHAT),
                ActionBehaviour("msngr_o_pchosen", ActionBehaviourType.MSNGR),
                ActionBehaviour(null, ActionBehaviourType.NAVIGATION),
                ActionBehaviour("msngr_o_pchosen0", ActionBehaviourType.MSNGR),
            ),
        )

        val result = useCase.performAction(target, "p1", 501L)

        // The backend ends with exactly one chat; its id is both the result's message and the
        // target of the one sent action.
        val chatId = backend.state.chats.chats.values.single().id
        assertEquals(chatId, result.message)
        assertTrue(result.showMessage)
        assertEquals(listOf(chatId to "msngr_o_pchosen"), sentActions)
    }

    /**
     * A null order id makes performAction throw IllegalArgumentException, even with a chat id set.
     */
    @Test(expected = IllegalArgumentException::class)
    fun actionsWithoutAnOrderAreRefused(): Unit = runBlocking {
        useCase.performAction(ActionTarget("chat-1", listOf(ActionBehaviour(null, ActionBehaviourType.NAVIGATION))), "p1", null)
    }
}
