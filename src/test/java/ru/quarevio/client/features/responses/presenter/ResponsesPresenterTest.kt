/*
 * Checks the responses presenter wired as in the app: over its interactor, the chats repository, a
 * local backend and a chat socket server. The view and navigator only record: showResponses
 * appends each list, showError appends resolved text, and openChat and openBannedProfile append
 * strings to opened. Init issues a client token before building the repository. It builds the
 * interactor through its generated factory with a delayed presenter, then binds the presenter and
 * seeds one specialist message. Tests start the presenter with onStart and onResume and wait with
 * awaitMainUntil, then assert on the last list shown. Teardown stops the presenter, disconnects
 * the chats and stops both servers.
 */
package ru.quarevio.client.features.responses.presenter

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.Collections
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ChatMessageMapper
import ru.quarevio.Credential
import ru.quarevio.DialogBuilder
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureConfig
import ru.quarevio.ResponsesChatItem
import ru.quarevio.ResponsesInteractorFactory
import ru.quarevio.BannedProfileData
import ru.quarevio.ResponsesNavigator
import ru.quarevio.ResponsesUserItem
import ru.quarevio.ResponsesOrderState
import ru.quarevio.ResponsesParams
import ru.quarevio.ResponsesPreset
import ru.quarevio.ResponsesRouter
import ru.quarevio.ResponsesView
import ru.quarevio.UserSession
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.MainApplication
import ru.quarevio.client.R
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.responses.adapters.ResponsesMapper
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.usecases.changeorderpublish.ChangeOrderPublishUseCaseImpl
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import dagger.internal.DelegateFactory
import ru.quarevio.shared.chats.engine.RetryQueue
import ru.quarevio.shared.chats.engine.machinery.MachineryStateDispatcher
import ru.quarevio.shared.chats.repository.ChatConnectionMonitorImpl
import ru.quarevio.shared.chats.repository.ChatRepositoryImpl
import ru.quarevio.shared.chats.repository.datasource.InMemoryChatsCache
import ru.quarevio.shared.chats.repository.remote.ChatRemoteDataSourceImpl
import ru.quarevio.shared.chats.awaitNewMessages
import ru.quarevio.shared.chats.socketHandler
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.recommendations.OrderRecommendationsRepositoryImpl
import ru.quarevio.shared.recommendations.cache.OrderRecommendationCache
import server.BackendServer
import server.ChatSocketServer
import server.OrderRecord

/** The responses tab's presenter over its interactor, the chats repository and the socket stand-in. */
@RunWith(RobolectricTestRunner::class)
class ResponsesPresenterTest {
    /**
     * The application supplies string resources and its error tracker to the presenter and the
     * view.
     */
    private val app = ApplicationProvider.getApplicationContext<MainApplication>()
    private val backend = BackendServer.start()
    private val socketServer = ChatSocketServer(backend.state).start()
    private val network = TestNetwork(backend.url)
    private val client = backend.state.accounts.account(phone = "79005550017", name = "Olga")
    /**
     * Order 72 is registered with the client as owner. The cancel test changes its status through
     * this reference.
     */
    private val order = OrderRecord(72, client.id).also { backend.state.data.orders.orders[72] = it }
    /**
     * The chat belongs to order 72, the order id passed in the presenter's params below.
     */
    private val plumber = backend.state.chats.chat(72, "Plumber Ivan")
    private val reporter = object : ErrorReporter { override fun report(error: Throwable?) {} }
    private val chats: ChatRepositoryImpl

    /** The screen as the presenter drives it: what it shows, in order. */
    private val view = object : ResponsesView {
        // Both lists are synchronized wrappers, so each append and each read holds the list's
        // lock.
        val lists: MutableList<List<ResponsesItem>> = Collections.synchronizedList(ArrayList())
        val errors: MutableList<String> = Collections.synchronizedList(ArrayList())
        override fun setTitle(titleRes: Int) {}
        // Only the lists are kept; canLoadMore is dropped.
        override fun showResponses(responses: List<ResponsesItem>, canLoadMore: Boolean) { lists += responses }
        override fun scrollToTop() {}
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showError(message: String) { errors += message }
        // Resource messages are resolved to text here, so tests compare strings for both showError
        // forms.
        override fun showError(messageRes: Int) { errors += app.getString(messageRes) }
        override fun showDialog(dialog: DialogBuilder) {}
        override fun showLoadingError() {}
        override fun hideConnectionError() {}
        override fun onMoreChatsShown() {}
        override fun trackErrorMessage(message: String) {}
    }

    /**
     * Records "orderId/chatId" for openChat and "banned profileId name isRejected" for the banned
     * popup.
     */
    private val opened = Collections.synchronizedList(ArrayList<String>())
    private val navigator = object : ResponsesNavigator {
        override fun openOrderDetails(orderId: Long, serviceName: String?, serviceId: Int?, serviceAlias: String?, rejectReason: String?, isVisibleInBo: Boolean, isOrderPublished: Boolean, isMachineryEnabled: Boolean) {}
        override fun openChat(orderId: Long, chatId: String?, name: String?, photo: String?, freeResponsesAvailable: Boolean, fromList: Boolean) { opened += "$orderId/$chatId" }
        override fun shareOrder(shareUrl: String, orderId: String, isVisibleInBo: Boolean, serviceName: String?, serviceId: Int?, serviceAlias: String?, isMachineryPublished: Boolean) {}
        override fun openWebPage(url: String, title: String?) {}
        override fun openPresetPaywall(orderId: String, preset: ResponsesPreset, paywallType: PaywallType) {}
        override fun openPresetDetails(orderId: Long) {}
        override fun openSupport() {}
        override fun openShowMore(chats: String) {}
        override fun openServiceRequest(info: PServiceInfo) {}
        override fun callPhone(phone: String, onFailure: () -> Unit) {}
        override fun openBannedProfile(data: BannedProfileData) { opened += "banned ${data.profileId} ${data.name} ${data.isRejected}" }
    }
    private val router = object : ResponsesRouter {
        override fun onResponsesLoaded() {}
        override fun onConnectionTimeout() {}
    }
    private val presenter: ResponsesPresenter

    init {
        val token = backend.state.issueToken("CLIENT", client.id).token
        network.credentials.save(Credential(token, JwtCredentialType.CLIENT))
        chats = ChatRepositoryImpl(
            InMemoryChatsCache(), ChatRemoteDataSourceImpl(network.client), socketHandler(socketServer, network, reporter, token),
            ChatConnectionMonitorImpl(reporter), ChatMessageMapper(), reporter, RetryQueue(reporter), MachineryStateDispatcher(),
        )
        val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
        val session = object : UserSession {
            override fun getUid() = client.id
            override val userId: String get() = client.id
        }
        // Made as the responses tab makes them: the interactor reports to the presenter made after it.
        val presenterDelegate = DelegateFactory<ResponsesPresenter>()
        // DelegateFactory is Dagger's provider for a dependency cycle, and its get throws until
        // setDelegate has run. So the interactor must not reach the presenter while it is being
        // built. Each dependency is passed as a Provider, the form the generated factory takes.
        val interactor = ResponsesInteractorFactory(
            presenterDelegate, Provider { session }, Provider { chats }, Provider { orders },
            Provider { FeatureConfig(app as Context) },
            Provider { OrderRecommendationsRepositoryImpl(network.client, reporter, OrderRecommendationCache()) },
            Provider { ChangeOrderPublishUseCaseImpl(network.client, OrderUpdateUseCase(orders)) }, Provider { network.client },
        ).get()
        // The first argument, 72, is the order id that the openChat record below shows. The other
        // values are passed as they stand.
        val params = ResponsesParams(72, "Fix the tap", null, null, "10", false, false, false, ArrayList(), null, false, false, false, null)
        val resources = AndroidResourceProvider(app)
        presenter = ResponsesPresenter(
            view, navigator, router, interactor, ResponsesOrderState(params),
            object : AnalyticsTracker { override fun track(event: ru.quarevio.shared.clickhouse.data.ClickhouseEvent) {} },
            ResponsesMapper(resources), app.errorTracker, resources,
        )
        // Binds the delegate to the presenter just built, closing the cycle before any test starts
        // it.
        DelegateFactory.setDelegate(presenterDelegate, Provider { presenter })
        // Seeded after the wiring, so the first list shown carries this message.
        backend.state.chats.message(plumber, plumber.specialistId, "I can fix the tap")
    }

    @After
    fun stop() {
        // onStop runs first, so the presenter stops before its chats disconnect and the servers go
        // away.
        presenter.onStop()
        chats.disconnect()
        socketServer.stop()
        backend.stop()
    }

    /**
     * Chat rows of the latest list only; empty before any list is shown.
     */
    private fun shownChats(): List<ResponsesChatItem> = view.lists.lastOrNull().orEmpty().filterIsInstance<ResponsesChatItem>()

    @Test
    fun theOrdersChatsAreListedAndASpecialistsNewMessageShowsInTheList() {
        presenter.onStart()
        presenter.onResume()
        // onStart and onResume start the load. awaitMainUntil runs the main looper until the chat
        // row arrives.
        awaitMainUntil { shownChats().isNotEmpty() }
        assertEquals(listOf("Plumber Ivan" to "I can fix the tap"), shownChats().map { it.title to it.lastMessage })

        // The socket must be subscribed to order 72 before the next message is posted, or the push
        // would not reach the list.
        awaitNewMessages(socketServer, 72)
        backend.state.chats.message(plumber, plumber.specialistId, "Tomorrow at ten?")
        awaitMainUntil { shownChats().singleOrNull()?.lastMessage == "Tomorrow at ten?" }
        // The counter reads "2": the seeded message and the new one, both unread.
        assertEquals("2", shownChats().single().counter.count)

        // The navigator receives order 72 and the chat's id, which the record below compares.
        presenter.openChat(plumber.id, "Plumber Ivan", null, false)
        assertEquals(listOf("72/${plumber.id}"), opened)
    }

    @Test
    fun aBannedSpecialistTheClientChoseIsListedApartAndTheirRowOpensTheBannedPopup() {
        // A chat that is banned and that the client appointed is shown as a user row and not as a
        // chat row, as the assertions below check.
        plumber.banned = true
        plumber.appointed = true
        presenter.onStart()
        presenter.onResume()
        awaitMainUntil { view.lists.lastOrNull().orEmpty().any { it is ResponsesUserItem } }
        val row = view.lists.last().filterIsInstance<ResponsesUserItem>().single()
        assertEquals(emptyList<ResponsesChatItem>(), shownChats())

        // The row's own fields are passed back, as a tap on the row passes them.
        presenter.onBannedProfileClicked(row.chatId!!, row.title, row.icon, row.isCustomerAppointed)
        // The profile id is the specialist id with a "profile-" prefix, and the trailing true is
        // the isRejected field of the popup's data.
        assertEquals(listOf("banned profile-${plumber.specialistId} Plumber Ivan true"), opened)
    }

    @Test
    fun aPresetCancelThatTheServerRefusesIsToldToTheUser() {
        // The server refuses the preset cancel for this order once it is cancelled.
        order.status = server.ORDER_CANCELLED
        // Feeds the presenter the submit result of the cancel-preset dialog directly, without
        // showing any dialog.
        presenter.onCancelPresetDialogResult("action_preset_cancel_submit", null)
        awaitMainUntil { view.errors.isNotEmpty() }
        // Exactly one error is shown: the resolved text of responses_preset_cancel_error.
        assertEquals(listOf(app.getString(R.string.responses_preset_cancel_error)), view.errors)
    }
}
