package ru.quarevio.client.modules.myorders

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorHandlerTracker
import ru.quarevio.MyOrderItem
import ru.quarevio.MyOrdersItemFactory
import ru.quarevio.MyOrdersRouter
import ru.quarevio.MyOrdersView
import ru.quarevio.OrderPlaceholderItem
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.modules.myorders.data.OrdersListItem
import ru.quarevio.client.modules.myorders.domain.MyOrdersInteractor
import ru.quarevio.client.modules.myorders.presentation.MyOrdersPresenter
import ru.quarevio.client.objects.ReviewSendLandFromSection
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.ORDER_CANCELLED
import server.OrderRecord

/** My orders: the presenter over the real interactor and orders repository, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MyOrdersPresenterTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val orders = OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(LegacyNetworkClient(network.client), network.client))
    private val session = PreferencesUserSession(RuntimeEnvironment.getApplication(), "device-1").also { it.setId(9) }
    private val shown = mutableListOf<List<OrdersListItem>>()
    private val errors = mutableListOf<ErrorData>()
    private val routes = mutableListOf<String>()
    private val view = object : MyOrdersView {
        override fun showOrders(items: List<OrdersListItem>, addLogin: Boolean) { shown += items }
        override fun showEmptyState(needShowLogin: Boolean) { shown += emptyList<OrdersListItem>() }
        override fun setLoading(loading: Boolean) {}
        override fun showMessage(message: Int) {}
        override fun showError(errorData: ErrorData) { errors += errorData }
        override fun hideError() {}
    }
    private val router = object : MyOrdersRouter {
        override fun onEmptyButtonClicked() {}
        override fun onCreateOrderClicked() {}
        override fun openNewOrder(orderId: Long) { routes += "new $orderId" }
        override fun openOrder(orderId: Long) { routes += "order $orderId" }
        override fun openReviewSend(reviewToken: String, from: ReviewSendLandFromSection) {}
    }
    private val presenter = MyOrdersPresenter(
        view, router,
        MyOrdersInteractor(orders, session, orders, RepeatOrderUseCaseImpl(orders, network.client, session)),
        MyOrdersItemFactory(),
        object : AnalyticsTracker { override fun track(event: ClickhouseEvent) {} },
        ErrorHandlerTracker(ErrorHandler { }),
    )

    init {
        val token = backend.state.issueToken("CLIENT", "9")
        network.credentials.save(Credential("JWT ${token.token}", JwtCredentialType.CLIENT))
    }

    @After
    fun stop() {
        presenter.onStop()
        backend.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun record(id: Long, owner: String, description: String) = OrderRecord(id, owner).also {
        it.description = description
        backend.state.data.orders.orders[id] = it
        Thread.sleep(5)
    }

    @Test
    fun theClientsOwnOrdersAreListedNewestFirstAndAFinishedOneOffersARepeatThatOpensTheNewOrder() {
        record(701, "9", "Plumber")
        record(702, "9", "Tutor").status = ORDER_CANCELLED
        record(703, "5", "Someone else's")

        presenter.onStart()
        assertTrue(shown.first().all { it is OrderPlaceholderItem })
        waitFor { shown.last().any { it is MyOrderItem } }

        val rows = shown.last().filterIsInstance<MyOrderItem>()
        assertEquals(listOf(702L to "Tutor", 701L to "Plumber"), rows.map { it.orderId to it.title })
        assertEquals(listOf(true, false), rows.map { it.needsUpdate })

        presenter.onOrderRepeatButtonClicked(702)
        waitFor { routes.isNotEmpty() }
        val newId = routes.single().removePrefix("new ").toLong()
        assertEquals("Tutor", backend.state.data.orders.orders[newId]?.description)

        presenter.onOrderClicked(701)
        waitFor { routes.size == 2 }
        assertEquals("order 701", routes.last())
    }

    @Test
    fun aFailedLoadIsShownAsTheScreensErrorAndARetryListsTheOrders() {
        record(701, "9", "Plumber")
        network.online = false

        presenter.onStart()
        waitFor { errors.isNotEmpty() }
        assertEquals(1, shown.size)

        network.online = true
        presenter.onErrorRetryClicked()
        waitFor { shown.last().any { it is MyOrderItem } }
    }
}
