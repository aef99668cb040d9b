/*
 * Checks the account preview view model with a hand-built profile. After initializeState(null) the
 * state carries the profile's name, picture URL and "2019" value. Exactly one event,
 * page_lk_client_microprofile_shown, is tracked, and onBackClicked reaches the navigator's
 * closeScreen.
 */
package ru.quarevio.client.features.accountpreview

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.AccountPreviewNavigator
import ru.quarevio.AccountPreviewState
import ru.quarevio.AnalyticsTracker
import ru.quarevio.UserProfile
import ru.quarevio.client.features.accountpreview.viewmodel.AccountPreviewViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class AccountPreviewViewModelTest {

    @Test
    fun previewShowsTheProfileAndBackClosesIt() {
        // Collects every event the fake tracker receives, so the test can check both their names
        // and their count.
        val events = mutableListOf<ClickhouseEvent>()
        var closed = false
        val viewModel = AccountPreviewViewModel(
            ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
            UserProfile("c7", "Vera", "https://example.org/a.png", "2019"),
            object : AccountPreviewNavigator { override fun closeScreen() { closed = true } },
            object : AnalyticsTracker { override fun track(event: ClickhouseEvent) { events += event } },
        )
        viewModel.initializeState(null)

        // The state is read right after initializeState with no looper idling, so the test expects
        // the data to be set synchronously.
        val state = viewModel.stateObservable.value as AccountPreviewState
        assertEquals(AccountPreviewState.AccountPreviewData("Vera", "https://example.org/a.png", "2019"), state.data)
        // Comparing the whole list also asserts that no other event was tracked during
        // initialization.
        assertEquals(listOf("page_lk_client_microprofile_shown"), events.map { it.eventName })
        viewModel.onBackClicked()
        assertEquals(true, closed)
    }
}
