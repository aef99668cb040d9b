package ru.quarevio.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.ActionTarget
import ru.quarevio.CommandCallbackClient
import ru.quarevio.Credential
import ru.quarevio.WizardAnswer
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.domain.usecases.profile.PerformProfileActionUseCase
import ru.quarevio.client.modules.myorders.domain.MyOrdersInteractor
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour.ActionBehaviourType
import ru.quarevio.client.repositories.profiles.remote.ProfilesRemoteDataSourceImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ChatSocketServer

/**
 * A client's order from the wizard to my orders and a specialist's chat, each step through the stand-in: the wizard's
 * player over the network library, my orders and the chat as the application joins them.
 */
@RunWith(RobolectricTestRunner::class)
class OrderJourneyTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * backend is set in startBackend, which JUnit runs before any instance of the class is built,
     * so it is ready here.
     */
    private val network = TestNetwork(backend.url)
    /**
     * SupervisorJob keeps one failing child from cancelling the other background work, and
     * cancelling the scope in stop() ends all of it.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val slide = PlayerPresenterTest.FakeSlide()
    private val navigator = PlayerPresenterTest.FakeNavigator()
    private val screen = PlayerPresenterTest.FakeScreen(slide)
    private val player = testPlayerPresenter(screen, navigator, network, ioScope)
    /**
     * A new client account is made for each test instance.
     */
    private val client = backend.state.accounts.account(phone = "79005550003", name = "Olga")

    init {
        // The same credential goes to the player's network, to the app's stored credentials and,
        // through its id, to the user session, so both clients act as this client.
        val credential = Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT)
        network.credentials.save(credential)
        MainApplication.PreferencesCredentialStore(app).save(credential)
        app.userSession.setId(client.id.toInt())
    }

    /** Runs [block] off the main thread while the main looper goes on. */
    private fun <T : Any> await(block: suspend () -> T): T {
        // The result is set on an IO thread and read on the main thread. It stays null until the
        // block ends, which is why T cannot be nullable.
        val result = AtomicReference<T>()
        ioScope.launch { result.set(block()) }
        awaitMainUntil { result.get() != null }
        return result.get()
    }

    @After
    fun stop() {
        // Ends the player's scope, the background work, and the chat connection of the shared app
        // component, in that order.
        player.cancelScope()
        ioScope.cancel()
        app.appComponent.chatDependencies().chatApi().disconnect()
    }

    @Test
    fun anOrderMadeInTheWizardIsInMyOrdersAndItsChatShowsTheSpecialistsAction() {
        // The player gets onCreate, createScope and onStart in the order the lifecycle uses. After
        // that it loads the first slide.
        player.onCreate(null)
        player.createScope()
        player.onStart()
        awaitMainUntil { screen.slides.isNotEmpty() }
        // Answers for questions 1 and 2 of the first slide. The text answer becomes the order's
        // description.
        slide.answers = listOf(
            WizardAnswer(1, listOf(Answer.InputAnswer(Answer.Type.TEXT, "Fix the tap"))),
            WizardAnswer(2, listOf(Answer.ChoiceAnswer(1, "This week", null))),
        )
        player.onNextButtonClicked()
        awaitMainUntil { screen.slides.size == 2 }
        // The second slide asks only for a phone number, and the next click after it ends the
        // wizard.
        slide.answers = listOf(WizardAnswer(3, listOf(Answer.InputAnswer(Answer.Type.PHONE, "+7 900 555-00-03"))))
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // The third item of the finished result holds the wizard's events. It is expected to be a
        // single OrderCreated event that carries the new order's id.
        val orderId = (navigator.finished!!.third.single() as WizardEvent.OrderCreated).orderId.toLong()

        // My orders, as MyOrdersInjection makes its interactor over the application's network client.
        val appClient = app.networkClient()
        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(appClient), appClient))
        // first() takes the first list the interactor gives out.
        val myOrders = await { MyOrdersInteractor(orders, app.userSession, orders, RepeatOrderUseCaseImpl(orders, appClient, app.userSession)).getOrdersList().first() }
        assertEquals(listOf(orderId.toString() to "Fix the tap"), myOrders.orders.map { it.id to it.description })

        // The listing offers the specialist's chat action; taking it, as the listing does, joins the specialist to the order's chats.
        val chats = app.appComponent.chatDependencies().chatApi()
        val profileActions = await {
            // Loads actions for profile "p1" on this order, within the session the wizard ran in.
            ProfilesRemoteDataSourceImpl(CommandCallbackClient(appClient)).loadProfilesActions(listOf("p1"), orderId.toString(), navigator.sessionId!!)
        }
        val chatAction = profileActions.getValue("p1")
        assertEquals(listOf(ActionBehaviourType.CHAT), chatAction.actions.map { it.type })
        // The result's message is the id of the chat that the specialist joined, and it is used as
        // the key on the backend at 638.
        val joined = await { PerformProfileActionUseCase(chats, appClient).performAction(ActionTarget(chatAction.chatId, chatAction.actions), "p1", orderId) }

        // The specialist answers with a ready answer; the client opens the chat as the order screen does.
        val chat = backend.state.chats.chats.getValue(joined.message!!).apply { actions = listOf("Agree on a price" to "price-wizard") }
        assertEquals(orderId to "Иван Петров", chat.orderId to chat.specialistName)
        backend.state.chats.message(chat, chat.specialistId, "I can come tomorrow")
        chats.connect(chat.id, orderId.toString(), false)
        // The chat shows up in the API only after the socket has delivered it.
        awaitMainUntil { chats.getChat(chat.id) != null }
        val opened = chats.getChat(chat.id)!!
        assertEquals("I can come tomorrow", opened.lastMessage?.text)
        assertEquals(listOf("Agree on a price" to "price-wizard"), opened.chatEnrich!!.actions.map { it.name to it.wizard })
    }

    companion object {
        /**
         * Shared by every test of the class and set only in startBackend.
         */
        private lateinit var backend: BackendServer
        private lateinit var socket: ChatSocketServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = BackendServer.start()
            // The chat socket server uses the backend's state, so chats made through the backend
            // can be reached over the socket.
            socket = ChatSocketServer(backend.state).start()
            System.setProperty(MainApplication.BACKEND_PROPERTY, backend.url)
            System.setProperty(MainApplication.CHAT_PROPERTY, socket.url)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            // The socket server is stopped before the backend whose state it uses.
            socket.stop()
            backend.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
            System.clearProperty(MainApplication.CHAT_PROPERTY)
        }
    }
}
