/*
 * Drives SuggestInteractor with a presenter stub that writes every callback as one string, so both
 * the order and the content of the calls can be checked as a list. loadSuggestions is called with
 * a session and a question id before any request. awaitShown idles the main looper until the given
 * number of entries exists or five seconds pass, and it returns without failing on timeout. The
 * interactor is disposed in @After before the backend stops.
 */
package ru.quarevio.android.wizardold.suggest.domain

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.IconCache
import ru.quarevio.LatLng
import ru.quarevio.NetworkProviderApi
import ru.quarevio.LegacySuggestItem
import ru.quarevio.SuggestPresenter
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class SuggestInteractorTest {
    private val backend = BackendServer.start()
    private val shown = mutableListOf<String>()
    private val presenter = object : SuggestPresenter {
        override fun showSuggestions(items: List<LegacySuggestItem>, preselected: List<LegacySuggestItem>, term: String) {
            shown += "$term: ${items.map { it.title }} preselected ${preselected.map { it.id }}"
        }

        override fun showTagSuggestions(items: List<LegacySuggestItem>) {
            shown += "tags: ${items.map { it.title }}"
        }

        override fun showError(e: Throwable) {
            shown += "error"
        }

        override fun showTagsError(e: Throwable) {
            shown += "tags error"
        }

        override fun onPointLoaded(item: LegacySuggestItem, point: LatLng?) {}
    }
    private val interactor = SuggestInteractor({ presenter }, NetworkProviderApi(backend.url), IconCache(), null)

    @After
    fun stop() {
        interactor.dispose()
        backend.stop()
    }

    private fun awaitShown(count: Int) {
        val end = System.currentTimeMillis() + 5000
        while (shown.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun tagSearchSendsOnlyTheLastTermTypedAndSkipsChosenTags() {
        interactor.loadSuggestions("s1", "q1", isMap = false)
        // Three terms are requested in quick succession; only the last one reaches the server, as
        // the single suggestWizard request counted below shows.
        interactor.requestTagSuggestions("p", "", emptyList())
        interactor.requestTagSuggestions("pi", "", emptyList())
        // "plumbing" is already chosen, so it is left out of the results, and the mixed-case term
        // still yields "Pipe repair".
        interactor.requestTagSuggestions("pIpe", "", listOf("plumbing"))
        awaitShown(1)
        // The extra wait gives any delayed earlier term time to fire, so the request count of 1
        // means the earlier terms were dropped rather than still pending.
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("tags: [Pipe repair]"), shown)
        assertEquals(1, backend.state.requests.count { it.operation == "suggestWizard" })
        // IconCache.icons is shared static state keyed by item id, and it was filled from the tag
        // response.
        assertEquals("A Base64 PNG", true, IconCache.icons["pipe_repair"]!!.startsWith("iVBOR"))
    }

    @Test
    fun suggestionsComeWithThePreselectedItemAndFailuresReachTheMatchingCallback() {
        interactor.loadSuggestions("s1", "q1", isMap = false)
        // The preselected id comes back in the presenter call next to the full item list.
        interactor.requestSuggestions("p", "painting", listOf("pipe_repair"))
        awaitShown(1)
        // The first interactor is disposed before a second one is made for the failure cases.
        interactor.dispose()

        SuggestInteractor({ presenter }, NetworkProviderApi(backend.url), IconCache(), null).apply {
            // With an empty session id, both requests fail: the tag request reaches showTagsError
            // and the normal one reaches showError.
            loadSuggestions("", "q1", isMap = false)
            requestTagSuggestions("p", "", emptyList())
            awaitShown(2)
            requestSuggestions("p", "", emptyList())
            awaitShown(3)
            dispose()
        }

        assertEquals(listOf("p: [Plumbing, Painting, Wallpaper] preselected [painting]", "tags error", "error"), shown)
    }
}
