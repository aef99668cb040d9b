package ru.quarevio.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.CommandCallbackClient
import ru.quarevio.Credential
import ru.quarevio.WizardAnswer
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.player.presentation.PlayerPresenterTest
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.player.presentation.testPlayerPresenter
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.modules.myorders.domain.MyOrdersInteractor
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour.ActionBehaviourType
import ru.quarevio.client.repositories.profiles.remote.ProfilesRemoteDataSourceImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

/** A client's order from the wizard to my orders and a specialist's chat, each step through the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderJourneyTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val slide = PlayerPresenterTest.FakeSlide()
    private val navigator = PlayerPresenterTest.FakeNavigator()
    private val screen = PlayerPresenterTest.FakeScreen(slide)
    private val player = testPlayerPresenter(screen, navigator, network, ioScope)
    private val client = backend.state.accounts.account(phone = "79005550003", name = "Olga")

    init {
        network.credentials.save(Credential("JWT ${backend.state.issueToken("CLIENT", client.id).token}", JwtCredentialType.CLIENT))
    }

    /** Runs [block] off the main thread while the main looper goes on. */
    private fun <T : Any> await(block: suspend () -> T): T {
        val result = AtomicReference<T>()
        ioScope.launch { result.set(block()) }
        awaitMainUntil { result.get() != null }
        return result.get()
    }

    @After
    fun stop() {
        player.cancelScope()
        ioScope.cancel()
        backend.stop()
    }

    @Test
    fun anOrderMadeInTheWizardIsInMyOrdersAndItsChatShowsTheSpecialistsMessage() {
        player.onCreate(null)
        player.createScope()
        player.onStart()
        awaitMainUntil { screen.slides.isNotEmpty() }
        slide.answers = listOf(
            WizardAnswer(1, listOf(Answer.InputAnswer(Answer.Type.TEXT, "Fix the tap"))),
            WizardAnswer(2, listOf(Answer.ChoiceAnswer(1, "This week", null))),
        )
        player.onNextButtonClicked()
        awaitMainUntil { screen.slides.size == 2 }
        slide.answers = listOf(WizardAnswer(3, listOf(Answer.InputAnswer(Answer.Type.PHONE, "+7 900 555-00-03"))))
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        val orderId = (navigator.finished!!.third.single() as WizardEvent.OrderCreated).orderId.toLong()

        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
        val session = PreferencesUserSession(RuntimeEnvironment.getApplication(), "device-1").also { it.setId(client.id.toInt()) }
        val myOrders = await { MyOrdersInteractor(orders, session, orders, RepeatOrderUseCaseImpl(orders, network.client, session)).getOrdersList().first() }
        assertEquals(listOf(orderId.toString() to "Fix the tap"), myOrders.orders.map { it.id to it.description })

        val actions = await {
            ProfilesRemoteDataSourceImpl(CommandCallbackClient(network.client)).loadProfilesActions(listOf("p1"), orderId.toString(), navigator.sessionId!!)
        }
        assertEquals(listOf(ActionBehaviourType.CHAT), actions.getValue("p1").actions.map { it.type })

        val chat = backend.state.chats.chat(orderId, "Иван Петров")
        backend.state.chats.message(chat, chat.specialistId, "I can come tomorrow")
        val chats = await { ChatRemoteDataSourceImpl(network.client).loadChats(orderId) }
        assertEquals(listOf(chat.id to "I can come tomorrow"), chats.map { it.id to it.lastMessage?.text })
    }
}
