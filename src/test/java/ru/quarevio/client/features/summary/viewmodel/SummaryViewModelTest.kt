/*
 * Builds a CreateOrderViewModel and a SummaryViewModel the way the create-order screen's
 * CreateOrderComponent does, owned by a fragment added to a Robolectric activity, with a client
 * signed in on the backend. The summary view model comes from the same fragment's
 * ViewModelProvider with createOrder passed to its factory, and loading it puts the draft id into
 * the create-order state. Tests store SummarySession drafts on the server, load the summary, then
 * call publish, refresh or retry. They wait on the main thread for the state to change and check
 * both the screen state and the server's orders.
 */
package ru.quarevio.client.features.summary.viewmodel

import ru.quarevio.client.modules.activities.AppActivityDriver
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.CreateOrderComponent
import ru.quarevio.CreateOrderInteractorProvider
import ru.quarevio.CreateOrderParams
import ru.quarevio.CreateOrderViewModelFactory
import ru.quarevio.CreateOrderViewState
import ru.quarevio.DefaultQuestionItem
import ru.quarevio.DraftRepositoryProvider
import ru.quarevio.FeatureFlagsProvider
import ru.quarevio.GeoRepositoryProvider
import ru.quarevio.OrdersApiProvider
import ru.quarevio.OrdersRepositoryProvider
import ru.quarevio.SummaryParams
import ru.quarevio.SummaryScreenState
import ru.quarevio.UserProfileDataSource
import ru.quarevio.UserRepositoryProvider
import ru.quarevio.ValidationItem
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.modules.createorder.viewmodel.CreateOrderViewModel
import server.SummarySession

/** The summary of a wizard draft as the create-order screen's graph makes it, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SummaryViewModelTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val client = backend.state.accounts.account(phone = "79005550401", name = "Olga")
    /**
     * setup takes the activity through create, start and resume, so its fragment manager accepts
     * the commit below.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * commitNow attaches the fragment synchronously, so it can own view models in the init block.
     */
    private val screen = Fragment().also { host.supportFragmentManager.beginTransaction().add(it, "screen").commitNow() }
    private val component = CreateOrderComponent(screen)
    private val createOrder: CreateOrderViewModel

    init {
        // Sign-in happens before the interactor and the view models are created.
        AppActivityDriver.signInClient(backend, client.id)
        // Every provider reads the same component, and get builds the interactor that the view
        // model factory needs.
        val repository = CreateOrderInteractorProvider(
            OrdersApiProvider(component), UserRepositoryProvider(component), OrdersRepositoryProvider(component),
            GeoRepositoryProvider(component), DraftRepositoryProvider(component), FeatureFlagsProvider(component),
        ).get()
        val params = CreateOrderParams(41, "p1", "Plumbing", null, null, null, false, false, false, UserProfileDataSource.CLIENT)
        createOrder = ViewModelProvider(screen, CreateOrderViewModelFactory(
            params, component.navigationRouter(), component.errorHandler(), repository, component.analyticsTracker(),
            component.clickhouseTracker(), component.resourceProvider(),
        ))[CreateOrderViewModel::class.java]
    }

    /** The summary of draft [draftId], started as its screen would start it, once its rows are loaded. */
    private fun loadedSummary(draftId: String): SummaryViewModel {
        // ViewModelProvider returns the same instance for the same fragment and class, so repeated
        // calls share one summary view model.
        val summary = ViewModelProvider(screen, component.summaryViewModelFactory(SummaryParams(draftId), createOrder))[SummaryViewModel::class.java]
        // initializeState must come before onStart, which starts the load; the wait ends once the
        // rows are ready.
        summary.initializeState(null)
        summary.onStart(screen)
        awaitMainUntil { summary.state.summary.isReady }
        return summary
    }

    /**
     * Throws if no state is published yet or if it is not a SummaryScreenState.
     */
    private val SummaryViewModel.state get() = stateObservable.value!! as SummaryScreenState

    @Test
    fun theDraftsSummaryLoadsAndPublishesAsAnOrderOfTheClient() {
        val session = SummarySession("Repair", linkedMapOf("Task" to "Paint the wall"))
        backend.state.summaries.sessions["draft-1"] = session

        val summary = loadedSummary("draft-1")
        val question = summary.state.summary.items.filterIsInstance<DefaultQuestionItem>().single()
        assertEquals(listOf(1, "Task", "Paint the wall"), listOf(question.id, question.label, question.text))
        // Loading the summary sets the create-order state's sessionId to the draft id.
        assertEquals("draft-1", (createOrder.currentState as CreateOrderViewState).sessionId)

        summary.onPublishClicked()
        // The server writes the published order's id onto the session.
        awaitMainUntil { session.orderId != null }
        val order = backend.state.data.orders.orders.getValue(session.orderId!!)
        assertEquals(client.id, order.ownerId)
        assertTrue(order.published)
        assertEquals("draft-1", order.sessionId)
    }

    @Test
    fun aRefusedPublishShowsEachErrorUnderItsQuestion() {
        // Address has no answer, so the publish is refused with an error for question 2.
        val session = SummarySession("Repair", linkedMapOf("Task" to "Paint the wall", "Address" to null))
        backend.state.summaries.sessions["draft-2"] = session
        val summary = loadedSummary("draft-2")

        summary.onPublishClicked()
        awaitMainUntil { summary.state.summary.items.any { it is ValidationItem } }
        val items = summary.state.summary.items
        val address = items.filterIsInstance<DefaultQuestionItem>().single { it.id == 2 }
        assertTrue(address.error)
        // The validation row sits directly after the question it belongs to.
        assertEquals(ValidationItem(2, "Address is not answered"), items[items.indexOf(address) + 1])
        assertFalse(items.filterIsInstance<DefaultQuestionItem>().single { it.id == 1 }.error)
        assertFalse(summary.state.summary.isPublishing)
        assertNull(session.orderId)

        // A second publish after the refusal must not stack another validation row; exactly one
        // remains.
        summary.onPublishClicked()
        awaitMainUntil { !summary.state.summary.isPublishing }
        assertEquals(1, summary.state.summary.items.count { it is ValidationItem })
    }

    @Test
    fun aDraftTheStandInDoesNotKnowShowsTheFullScreenErrorAndRetryLoadsItOnceItExists() {
        // loadedSummary is not used here, because draft-3 does not exist yet and the rows never
        // become ready.
        val summary = ViewModelProvider(screen, component.summaryViewModelFactory(SummaryParams("draft-3"), createOrder))[SummaryViewModel::class.java]
        summary.initializeState(null)
        summary.onStart(screen)
        awaitMainUntil { !summary.state.isLoading }
        // The first load ends without a full-screen error.
        assertNull(summary.state.error)

        summary.onRefresh()
        // Refreshing the unknown draft sets the error and leaves loading off.
        awaitMainUntil { summary.state.error != null }
        assertFalse(summary.state.isLoading)

        backend.state.summaries.sessions["draft-3"] = SummarySession("Repair", linkedMapOf("Task" to "Paint the wall"))
        // Once the draft exists on the server, retry loads it and clears the error.
        summary.onRetry()
        awaitMainUntil { summary.state.summary.isReady }
        assertNull(summary.state.error)
    }
}
