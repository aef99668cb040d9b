/*
 * Tests SummaryEditViewModel with a router, two trackers and a ViewCallback that all append to one
 * calls list, so each test checks the exact order of everything the view model triggered. The view
 * model uses the app's summaryRepository and errorTracker. The app's settings store is read
 * afterwards to check what was saved.
 */
package ru.quarevio.client.features.summaryedit

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvents
import ru.quarevio.AnalyticsTracker
import ru.quarevio.EventContext
import ru.quarevio.SummaryEditRouter
import ru.quarevio.SummaryEditParams
import ru.quarevio.SummaryEditState
import ru.quarevio.SettingsKey
import ru.quarevio.ViewCallback
import ru.quarevio.android.wizard.api.objects.WizardEvent
import ru.quarevio.client.features.summaryedit.viewmodel.SummaryEditViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class SummaryEditViewModelTest {
    private val calls = mutableListOf<String>()
    /**
     * Passed to onSuggestResults as its event context.
     */
    private val context = EventContext(mapOf("slide_id" to 4))

    private val app = ApplicationProvider.getApplicationContext<MainApplication>()

    /**
     * initializeState runs at construction, so state already holds the header built from the
     * params.
     */
    private val viewModel = SummaryEditViewModel(
        object : SummaryEditRouter { override fun close() { calls += "close" } },
        SummaryEditParams(4, 2, "Where", false, "Lenina 1", 77, skipLocked = false, submitLocked = true),
        app.summaryRepository,
        object : AnalyticsTracker { override fun track(event: ClickhouseEvent) { calls += event.eventName } },
        object : Analytics { override fun log(event: AnalyticsEvents) { calls += event.toString() } },
        object : ViewCallback {
            override fun trackEvent(context: EventContext) {}
            override fun showFirstStepError() { calls += "first step error" }
            override fun showSecondStepError() { calls += "second step error" }
            override fun onGeoCityChanged(geoCityId: String) { calls += "city $geoCityId" }
            override fun onServiceChanged(serviceId: Int, projectId: String) {}
            override fun showSummary() { calls += "summary" }
            override fun showErrors(profiXFlagRemoved: Boolean) {}
        },
        app.errorTracker,
    ).also { it.initializeState(null) }

    /**
     * Casts the published state; a null or another type makes the cast fail.
     */
    private val state get() = viewModel.stateObservable.value as SummaryEditState

    @Test
    fun firstStepSuggestSavesTheAddressAndTheWizardsEventsReachTheScreen() {
        // The header repeats the first four params.
        assertEquals(SummaryEditState.Header(4, 2, "Where", false), state.header)

        // Two wizard events arrive together; the numeric arguments are passed as they stand.
        viewModel.onSuggestResults("", listOf(WizardEvent.ChangeGeoCity("12"), WizardEvent.ShowSummary), 0, 0, 1, context)

        // Expected order: the FirstStep event built with 77 from the params, the first step error,
        // the tracker's city_changed event, the city callback, summary, and finally the router's
        // close.
        assertEquals(
            listOf("${AnalyticsEvents.FirstStep(77)}", "first step error",
                "city_changed", "city 12", "summary", "close"),
            calls,
        )
        // The address from the params is saved under a key ending in the same 77.
        assertEquals("Lenina 1", app.appComponent.settingsStore()[SettingsKey("order_address_77", String.serializer())])
        assertEquals("12", state.cityId)
        // suggestErrorTracking ends up false after these results.
        assertEquals(false, state.suggestErrorTracking)
    }

    @Test
    fun theSameCityAgainChangesNothing() {
        // The first change to 12 is applied, then calls is cleared so that only the repeat's
        // effects count.
        viewModel.handleEvents(listOf(WizardEvent.ChangeGeoCity("12")))
        calls.clear()
        viewModel.handleEvents(listOf(WizardEvent.ChangeGeoCity("12")))
        // Repeating the current city triggers no tracking and no callback.
        assertEquals(emptyList<String>(), calls)
    }
}
