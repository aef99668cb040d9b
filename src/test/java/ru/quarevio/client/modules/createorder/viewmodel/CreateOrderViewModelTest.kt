package ru.quarevio.client.modules.createorder.viewmodel

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import ru.quarevio.City
import ru.quarevio.CreateOrderComponent
import ru.quarevio.CreateOrderInteractorProvider
import ru.quarevio.CreateOrderParams
import ru.quarevio.CreateOrderViewModelFactory
import ru.quarevio.CreateOrderViewState
import ru.quarevio.Credential
import ru.quarevio.DraftRepositoryProvider
import ru.quarevio.FeatureFlagsProvider
import ru.quarevio.GeoRepositoryProvider
import ru.quarevio.OrdersApiProvider
import ru.quarevio.OrdersRepositoryProvider
import ru.quarevio.UserProfileDataSource
import ru.quarevio.UserRepositoryProvider
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.PreferencesUserSession
import ru.quarevio.client.R
import ru.quarevio.client.modules.createorder.domain.CreateOrderRepositoryImpl
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer
import server.OrderRecord

/** The create-order view model over the app's graph of the screen and the backend stand-in, as a signed-in client. */
@RunWith(RobolectricTestRunner::class)
class CreateOrderViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550301", name = "Vera")
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val screen = Fragment().also { host.supportFragmentManager.beginTransaction().add(it, "screen").commitNow() }

    init {
        val token = backend.state.issueToken("CLIENT", client.id).token
        MainApplication.PreferencesCredentialStore(app).save(Credential(token, JwtCredentialType.CLIENT))
        PreferencesUserSession(app, "").apply { setId(client.id.toInt()); setToken(token) }
        PreferencesCityStorage(app).saveCity(City("c1", "Moscow"))
    }

    @After
    fun forgetDraft() = app.getSharedPreferences(CreateOrderComponent.DRAFT_STORAGE, Context.MODE_PRIVATE).edit().clear().commit().let {}

    /** The view model as the screen's graph makes it, for service [serviceId]. */
    private fun viewModel(serviceId: Int = 41): CreateOrderViewModel {
        val component = CreateOrderComponent(screen)
        val repository = CreateOrderInteractorProvider(
            OrdersApiProvider(component), UserRepositoryProvider(component), OrdersRepositoryProvider(component),
            GeoRepositoryProvider(component), DraftRepositoryProvider(component), FeatureFlagsProvider(component),
        ).get()
        val params = CreateOrderParams(serviceId, "p1", "Plumbing", null, null, null, false, false, false, UserProfileDataSource.CLIENT)
        val factory = CreateOrderViewModelFactory(
            params, component.navigationRouter(), component.errorHandler(), repository, component.analyticsTracker(),
            component.clickhouseTracker(), component.resourceProvider(),
        )
        return ViewModelProvider(screen, factory)[CreateOrderViewModel::class.java]
    }

    private val CreateOrderViewModel.viewState get() = currentState as CreateOrderViewState

    private fun ordersCreatedLogged(orderId: Long) =
        ShadowLog.getLogsForTag("AnalyticsEvent").any { it.msg.startsWith("order_created_real") && "order_id=$orderId" in it.msg }

    @Test
    fun firstLoadShowsTheWizardWhenTheClientHasNoOrderOfTheService() {
        val vm = viewModel()
        vm.start()
        awaitMainUntil { !vm.viewState.isFirstLoading }
        assertTrue(vm.viewState.showWizard)
        assertTrue((vm.viewState.render(CreateOrderParams(41, null, "Plumbing", null, null, null, false, false, false, UserProfileDataSource.CLIENT))).wizardBundle != null)
    }

    @Test
    fun theSubtitleSaysSoWhenNoSpecialistServesTheWizardsAnswers() {
        val flags = app.getSharedPreferences(FEATURE_FLAGS, Context.MODE_PRIVATE)
        flags.edit().putBoolean(CreateOrderRepositoryImpl.FLAG_EMPTY_SUBTITLE, true).commit()
        val vm = viewModel()
        vm.onSlideShown("session-1", 0, emptyList(), 1, 3, null)
        awaitMainUntil { vm.viewState.subtitle != null }
        assertEquals(app.getString(R.string.create_order_empty_specialists), vm.viewState.subtitle)
        assertEquals(33, vm.viewState.render(CreateOrderParams(41, null, null, null, null, null, false, false, false, UserProfileDataSource.CLIENT)).wizardProgress)
        flags.edit().clear().commit()
    }

    @Test
    fun theOrderTheWizardMadeIsLoadedFromTheClientsOrders() {
        val order = backend.state.data.orders.create(client.id)
        val vm = viewModel()
        vm.onWizardCompleted("session-2", 0, listOf(WizardEvent.OrderCreated(order.id.toInt(), "h", null)), emptySet(), null)
        awaitMainUntil { ordersCreatedLogged(order.id) }
        assertNull(vm.viewState.createdOrderInfo)
    }

    @Test
    fun aSaveThatFailsIsKeptAndSavedAgainOnTheNextStart() {
        val missing = backend.state.data.orders.nextId.get() + 1000
        val vm = viewModel()
        vm.onWizardCompleted("session-3", 0, listOf(WizardEvent.OrderCreated(missing.toInt(), "h", null)), emptySet(), null)
        awaitMainUntil { vm.viewState.createdOrderInfo != null }
        assertEquals(missing, vm.viewState.createdOrderInfo!!.orderId)
        backend.state.data.orders.orders[missing] = OrderRecord(missing, client.id)
        vm.initialize()
        awaitMainUntil { ordersCreatedLogged(missing) }
        assertNull(vm.viewState.createdOrderInfo)
    }

    companion object {
        private lateinit var backend: BackendServer
        private const val FEATURE_FLAGS = "flags"

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = BackendServer.start()
            System.setProperty(MainApplication.BACKEND_PROPERTY, backend.url)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
        }
    }
}
