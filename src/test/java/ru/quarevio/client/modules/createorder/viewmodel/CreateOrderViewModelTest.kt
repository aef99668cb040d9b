package ru.quarevio.client.modules.createorder.viewmodel

import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.quarevio.City
import ru.quarevio.CreateOrderComponent
import ru.quarevio.CreateOrderViewState
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.workOver
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.modules.order.OrderScreenBackendTest
import ru.quarevio.client.modules.order.OrderScreens
import ru.quarevio.client.modules.order.OrderScreens.waitFor
import ru.quarevio.client.modules.order.OrderScreens.waitUntil
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import server.OrderRecord

/** The create-order view model of the screen that AppActivity opens for a service, as a signed-in client, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreateOrderViewModelTest : OrderScreenBackendTest() {
    private val client = backend.state.accounts.account(phone = "79005550301", name = "Vera")

    @After
    fun forgetDraft() = app.getSharedPreferences(CreateOrderComponent.DRAFT_STORAGE, Context.MODE_PRIVATE).edit().clear().commit().let {}

    private val CreateOrderViewModel.viewState get() = currentState as CreateOrderViewState

    private fun ordersCreatedLogged(orderId: Long) =
        ShadowLog.getLogsForTag("AnalyticsEvent").any { it.msg.startsWith("order_created_real") && "order_id=$orderId" in it.msg }

    @Test
    fun aSaveThatFailsIsKeptAndSavedAgainOnTheNextStart() {
        PreferencesCityStorage(app).saveCity(City("c1", "Moscow"))
        val host = OrderScreens.openApp(backend, client.id)
        host.goToSearchCreateOrder(PServiceInfo(41, "Plumbing", projectId = "p1"))
        val vm = waitFor { (host.currentFragment as? CreateOrderFragment)?.viewModel }
        // The wizard completes once it shows and its specialists count is asked for, and the view model's work for
        // them is over: each posts its result as a copy of the state, which would drop the kept order if it landed later.
        waitUntil { vm.viewState.showWizard && backend.state.requests.any { it.operation == "seamlessListingProfilesCount" } }
        waitUntil { workOver(vm) }
        waitFor { true }

        // The wizard tells of an order that the backend does not have (yet): the save fails and the order is kept.
        val missing = backend.state.data.orders.nextId.get() + 1000
        vm.onWizardCompleted("session-3", 0, listOf(WizardEvent.OrderCreated(missing.toInt(), "h", null)), emptySet(), null)
        waitUntil { vm.viewState.createdOrderInfo != null }
        assertEquals(missing, vm.viewState.createdOrderInfo!!.orderId)
        backend.state.data.orders.orders[missing] = OrderRecord(missing, client.id)
        vm.initialize()
        waitUntil { ordersCreatedLogged(missing) }
        assertNull(vm.viewState.createdOrderInfo)
        waitUntil { host.currentFragment is OrderFragment }
    }
}
