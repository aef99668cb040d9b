/*
 * Runs the order screen's view model over a real interactor, orders repository, chat repository
 * and network client, all talking to an in-process backend and chat socket server. The backend is
 * seeded with order 91, which has one open advice card. The property initializers above init run
 * first and in order, so the account, order record, collecting lists and router exist before init
 * assembles the dependency graph. init then subscribes to view events and calls initializeState,
 * which starts the load. Each test waits with awaitMainUntil for the loaded state, calls one
 * view-model callback, and checks the recorded routes, view events or analytics events, or the
 * backend's own order data.
 */
package ru.quarevio.client.modules.order

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AlertData
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ChatMessageMapper
import ru.quarevio.Credential
import ru.quarevio.ErrorReporter
import ru.quarevio.OrderContext
import ru.quarevio.OrderRouter
import ru.quarevio.OrderViewEvent
import ru.quarevio.OrderViewModelFactory
import ru.quarevio.Settings
import ru.quarevio.UserSession
import ru.quarevio.ViewEvent
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesSettingsStore
import ru.quarevio.client.R
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.modules.order.data.OrderAction
import ru.quarevio.client.modules.order.domain.OrderScreenInteractor
import ru.quarevio.client.modules.order.view.OrderState
import ru.quarevio.client.modules.order.viewmodel.OrderViewModel
import ru.quarevio.client.repositories.abtests.impl.AbTestManagerImpl
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repositories.orders.data.ProfileOrderInfo
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repositories.remoteconfig.RemoteConfigDataSourceImpl
import ru.quarevio.client.usecases.changeorderpublish.ChangeOrderPublishUseCaseImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.chats.socketHandler
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.ActualizeCard
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord

/** The order screen's view model over its interactor, as the order screen's component makes them, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderViewModelTest {
    /**
     * The application's errorTracker is passed to the view-model factory in init, which is why the
     * context is typed as MainApplication.
     */
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()
    /**
     * JUnit makes a fresh instance for each test method, so every test gets its own backend and
     * order 91 starts in the same seeded state each time.
     */
    private val backend = BackendServer.start()
    /**
     * The socket server is built over the same backend state, so chats it serves and orders the
     * REST side serves share one data set.
     */
    private val socketServer = ChatSocketServer(backend.state).start()
    private val network = TestNetwork(backend.url)
    /**
     * This account's id owns order 91, receives the token in init and is returned by the session,
     * so every request is made as the order's owner.
     */
    private val client = backend.state.accounts.account(phone = "79005550037", name = "Olga")
    /**
     * The record is put into the backend's orders map during construction, before initializeState
     * asks for it. The test below checks that this same object loses its card, and the repeat test
     * checks that its description is copied.
     */
    private val order = OrderRecord(91, client.id).also {
        it.description = "Fix the tap"
        it.actualizeOpen = true
        it.actualizeCards = listOf(ActualizeCard("MORE_DATES", "Is the date still right?", "Specialists plan by it", "Change the date"))
        backend.state.data.orders.orders[91] = it
    }
    /**
     * Errors are swallowed, so a failure can only show up through the state, view events or routes
     * the tests check.
     */
    private val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
    private val chats: ChatRepositoryImpl
    /**
     * These lists are filled by callbacks and read inside awaitMainUntil conditions, so each one
     * wraps an ArrayList in Collections.synchronizedList.
     */
    private val routes: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val events: MutableList<ViewEvent> = Collections.synchronizedList(ArrayList())
    private val tracked: MutableList<ClickhouseEvent> = Collections.synchronizedList(ArrayList())

    /** The activity's side of the order screen's routes: what was opened. */
    private val router = object : OrderRouter {
        // Only the overrides that append to routes leave a trace. Each one records a short path
        // such as "details/91" or "chat/<id>", which the tests compare as whole lists.
        override fun exitToMain() { routes += "main" }
        override fun goBack() { routes += "back" }
        override fun openOrderClosedScreen(orderId: Long) { routes += "closed/$orderId" }
        override fun openOrderDeepLink(projectId: String?, serviceId: Int?, orderId: Long, cityId: String?, responseId: String, isFromListing: Boolean) {}
        override fun openNotificationSettings() {}
        override fun openChat(orderId: Long, chatId: String, title: String?, avatarUrl: String?, fromList: Boolean) { routes += "chat/$chatId" }
        override fun openOrder(orderId: Long) { routes += "order/$orderId" }
        override fun openOrderCancel(title: String, domain: String, sessionId: String, blockId: Int, orderId: Long) {}
        override fun openSupportChat(chatId: String, orderId: Long, isVisibleInBo: Boolean, title: String?, serviceId: Int?) {}
        override fun openOrderDetails(orderId: Long, title: String?, serviceId: Int?, isVisibleInBo: Boolean, supportChatId: String?) { routes += "details/$orderId" }
        override fun goToSearchCreateOrder(info: PServiceInfo) {}
        override fun goToRecommendedOrder(info: PServiceInfo) {}
        override fun goToCreateOrderFromSection(info: PServiceInfo, fromSection: FromSection) {}
        override fun goToCreateOrderFromMain(projectId: String) {}
        override fun goToPrepareOrder(info: ProfileOrderInfo) {}
        override fun goToOrderBySearch(requestId: String) {}
        override fun returnToPaywall() {}
    }
    /**
     * Assigned once at the end of init, after the interactor and settings it depends on are built.
     */
    private val viewModel: OrderViewModel

    init {
        // A CLIENT token is issued for the account. The same token goes into the network
        // credentials and into the socket handler, so REST and socket calls are made as one
        // client.
        val token = backend.state.issueToken("CLIENT", client.id).token
        network.credentials.save(Credential(token, JwtCredentialType.CLIENT))
        // Kept as a field because stop() must disconnect it, and it is shared by the interactor
        // and the view-model factory.
        chats = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(network.client), socketHandler(socketServer, network, reporter, token),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        // Both the uid and the userId return the account's id, matching the client id order 91 was
        // created with.
        val session = object : UserSession {
            override fun getUid() = client.id
            override val userId: String get() = client.id
        }
        // One cache instance is handed both to the repository and straight to the interactor, so
        // both see the same stored orders.
        val cache = InMemoryOrdersStorage()
        // This repository is passed to the interactor twice, as its first and second orders
        // arguments.
        val orders = OrdersRepositoryImpl(cache, RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
        // Made as the order screen's component makes them.
        val updates = OrderUpdateUseCase(orders)
        val interactor = OrderScreenInteractor(
            app, session, orders, orders, cache, ChangeOrderPublishUseCaseImpl(network.client, updates), updates, chats,
            network.client, app.getSharedPreferences("order", Context.MODE_PRIVATE), RepeatOrderUseCaseImpl(orders, network.client, session),
        )
        val settings = Settings(AbTestManagerImpl(LegacyNetworkClient(network.client), PreferencesSettingsStore(app), session), RemoteConfigDataSourceImpl())
        // Every tracked ClickhouseEvent is appended to tracked, which the advice-collapse test
        // counts by type.
        val analytics = object : AnalyticsTracker { override fun track(event: ClickhouseEvent) { tracked += event } }
        // OrderContext(91) ties the view model to the seeded order. The factory's create builds
        // the OrderViewModel instance.
        viewModel = OrderViewModelFactory(reporter, app.errorTracker, router, OrderContext(91), interactor, analytics, chats, settings)
            .create(OrderViewModel::class.java)
        // observeForever needs no lifecycle owner and keeps collecting for the rest of the test.
        // It is registered before initializeState, so events emitted during the first load are not
        // missed.
        viewModel.eventsObservable.observeForever { events += it }
        viewModel.initializeState(null)
    }

    @After
    fun stop() {
        // Teardown runs in dependency order: the chat repository disconnects while its socket
        // server is still up, then the socket server stops, then the backend whose state both use.
        chats.disconnect()
        socketServer.stop()
        backend.stop()
    }

    /**
     * Reads the current state value. awaitMainUntil conditions call it repeatedly until the state
     * they wait for is there.
     */
    private fun state() = viewModel.stateObservable.value as OrderState

    @Test
    fun theOrdersAdviceCardsShowAndTheMenuOffersItsActions() {
        // A non-empty advices list means the order load has finished. Every test waits for it
        // before acting.
        awaitMainUntil { state().payload.advices.items.isNotEmpty() }
        assertEquals(listOf("Is the date still right?"), state().payload.advices.items.map { it.title })

        viewModel.onMenuClicked()
        // The actions arrive as a view event, so the test waits for it rather than reading events
        // at once.
        awaitMainUntil { events.any { it is OrderViewEvent.ShowActions } }
        // single() requires exactly one ShowActions event. The message of the next assert prints
        // the actions list if ORDER_DETAILS is missing.
        val actions = events.filterIsInstance<OrderViewEvent.ShowActions>().single().actions
        assertTrue(actions.toString(), OrderAction.ORDER_DETAILS in actions)

        viewModel.onMenuActionClicked(OrderAction.ORDER_DETAILS.id)
        // No wait here: the details route must be recorded by the time onMenuActionClicked
        // returns.
        assertEquals(listOf("details/91"), routes)
    }

    @Test
    fun anAdviceCardsButtonChangesTheOrderAndTheCardGoes() {
        awaitMainUntil { state().payload.advices.items.isNotEmpty() }
        // Index 0 is the order's only card ("MORE_DATES").
        viewModel.onAdviceButtonClicked(0)
        awaitMainUntil { state().payload.advices.items.isEmpty() }
        // order is the very object stored in the backend map, so its now empty actualizeCards
        // shows that the backend handled the button's request.
        assertEquals(emptyList<ActualizeCard>(), order.actualizeCards)
    }

    @Test
    fun anAdviceCardShownAgainAfterTheAdvicesCollapseIsLoggedAgain() {
        awaitMainUntil { state().payload.advices.items.isNotEmpty() }
        // Expanded, collapsed, expanded: the card becomes visible twice, so two AdviceCardShown
        // events are expected.
        for (advices in listOf(OrderState.AdvicesState.EXPANDED, OrderState.AdvicesState.COLLAPSED, OrderState.AdvicesState.EXPANDED)) {
            viewModel.onAdvicesChangeState(advices, 0)
            // Waiting after each step makes each state reach the view model's state before the
            // next call. For example, after COLLAPSED the wait ends only once isAdviceShown is
            // false.
            awaitMainUntil { state().isAdviceShown == (advices == OrderState.AdvicesState.EXPANDED) }
        }
        assertEquals(2, tracked.count { it is ClickhouseEvent.AdviceCardShown })
    }

    @Test
    fun repeatingTheOrderOpensTheNewOne() {
        awaitMainUntil { state().payload.advices.items.isNotEmpty() }
        // The repeat action is called directly without opening the menu first.
        viewModel.onMenuActionClicked(OrderAction.ORDER_REPEAT.id)
        awaitMainUntil { routes.isNotEmpty() }
        // single() requires that the backend now holds exactly one order other than 91, the one
        // the repeat created.
        val repeated = backend.state.data.orders.orders.values.single { it.id != 91L }
        assertEquals(listOf("order/${repeated.id}"), routes)
        // The new order carries the description of order 91.
        assertEquals("Fix the tap", repeated.description)
    }

    @Test
    fun aRepeatTheServerRefusesIsToldToTheUser() {
        awaitMainUntil { state().payload.advices.items.isNotEmpty() }
        // Order 91 is removed only on the backend, after the view model has loaded it, so the
        // repeat request is refused while the screen still shows the order.
        backend.state.data.orders.orders.remove(91)
        viewModel.onMenuActionClicked(OrderAction.ORDER_REPEAT.id)
        awaitMainUntil { events.any { it is AlertData } }
        // The refusal reaches the user as one AlertData event with the repeat-error title, and no
        // route is opened.
        assertEquals(R.string.order_repeat_order_error, events.filterIsInstance<AlertData>().single().titleRes)
        assertEquals(emptyList<String>(), routes)
    }
}
