/*
 * Tests the order edit view model with recording fakes for analytics event names, router calls and
 * emitted view events. viewModel() builds it from fixed args, whose boolean decides whether the
 * wizard's end emits a result. It subscribes to events with observeForever before initializeState,
 * so no event is missed, and starts with no saved state.
 */
package ru.quarevio.client.features.orderedit

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AnalyticsTracker
import ru.quarevio.EventContext
import ru.quarevio.OrderEditArgs
import ru.quarevio.OrderEditEvent
import ru.quarevio.OrderEditRouter
import ru.quarevio.OrderEditState
import ru.quarevio.OrderEditWizardStartBundle
import ru.quarevio.ViewEvent
import ru.quarevio.client.features.orderedit.viewmodel.OrderEditViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class OrderEditViewModelTest {
    private val tracked = mutableListOf<String>()
    private val routes = mutableListOf<String>()
    private val events = mutableListOf<ViewEvent>()

    private fun viewModel(finishOnSuccess: Boolean) = OrderEditViewModel(
        OrderEditArgs("https://example.org/wizard", "Image", "photo.jpg", "s-1", 7L, finishOnSuccess, "order_edit"),
        object : AnalyticsTracker { override fun track(event: ClickhouseEvent) { tracked += event.eventName } },
        object : OrderEditRouter { override fun goBack() { routes += "back" } },
        ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
    ).also {
        it.eventsObservable.observeForever { event -> events += event }
        // initializeState(null) starts from the args alone, so the state already holds a wizard
        // start bundle made from the args' first four values.
        it.initializeState(null)
    }

    @Test
    fun editStartsTheWizardOnTheOrderSessionAndReportsItsEnd() {
        val viewModel = viewModel(finishOnSuccess = true)
        val state = viewModel.stateObservable.value as OrderEditState
        // The loaded state carries the wizard URL, the two image values and the session id from
        // the args.
        assertEquals(OrderEditState.Loaded(OrderEditWizardStartBundle("https://example.org/wizard", "Image", "photo.jpg", "s-1")), state.screen)

        viewModel.onAnswerSet(12, 3, "Yes", EventContext(mapOf("slide" to 1)))
        viewModel.onWizardFinished("Title", 1, emptyList(), null, null)
        assertEquals(listOf("wizard_answer_set"), tracked)
        // With finishOnSuccess true, finishing emits one Result carrying the args' last value and
        // then goes back. The answer logs exactly one tracked event.
        assertEquals(listOf<ViewEvent>(OrderEditEvent.Result("order_edit")), events)
        assertEquals(listOf("back"), routes)
    }

    @Test
    fun wizardEndWithoutAResultRequestOnlyCloses() {
        val viewModel = viewModel(finishOnSuccess = false)
        // With finishOnSuccess false, finishing emits no event and only navigates back.
        viewModel.onWizardFinished(null, 0, emptyList(), null, null)
        assertEquals(emptyList<ViewEvent>(), events)
        assertEquals(listOf("back"), routes)
    }
}
