/*
 * Runs SageSearchInteractor directly against a per-test BackendServer, without any screen. It is
 * wired to real repositories over a TestNetwork client and a PreferencesCityStorage. The input
 * object stands in for the presenter: it records each hint text and ignores every other callback.
 * The suspending search calls run inside runBlocking. loadDictionary reports back through input
 * later on the main looper, so its test polls the looper until a hint appears.
 */
package ru.quarevio.client.modules.sagesearch

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ErrorReporter
import ru.quarevio.LexicalPresenter
import ru.quarevio.SageSearchInput
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.modules.sagesearch.domain.SageSearchInteractor
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment
import ru.quarevio.client.repositories.dictionaries.DictionariesRepositoryImpl
import ru.quarevio.client.repository.rubricator.RubricatorRepositoryImpl
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class SageSearchInteractorTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client
    private val context = RuntimeEnvironment.getApplication()
    private val lexical = LexicalPresenter(context.resources)
    /**
     * One entry per displayHint call, in call order.
     */
    private val hints = mutableListOf<String>()

    /** The presenter's part that the interactor reports to: the hint it shows once a dictionary is in. */
    private val input = object : SageSearchInput {
        // The text is read at call time from the same LexicalPresenter that
        // DictionariesRepositoryImpl fills, so it reflects the dictionary loaded just before.
        override fun displayHint() { hints += lexical.getText(R.string.lexical_specialists) }
        override fun onFewProjectsExist(cityName: String, projectNames: List<String>) = Unit
        override fun onSearchTextChanged(text: String) = Unit
        override fun onClearSearchClicked() = Unit
        override fun onFindButtonClicked() = Unit
        override fun onCallClicked() = Unit
        override fun onErrorRetryClicked() = Unit
        override fun hideKeyboard() = Unit
    }

    /**
     * One PreferencesCityStorage serves both the rubricator data source and the interactor, so
     * both see the same saved city. The reporter drops every error, so failures show up only as
     * wrong results.
     */
    private val interactor = PreferencesCityStorage(context).let { cities ->
        val reporter = object : ErrorReporter {
            override fun report(error: Throwable?) {}
        }
        SageSearchInteractor(
            { input }, SageSearchFragment(), DictionariesRepositoryImpl(client, lexical, reporter),
            RubricatorRepositoryImpl(RubricatorRemoteDataSourceImpl(LegacyNetworkClient(client), cities)), cities, client,
        )
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun aQueryFindsServicesThenProfilesAndAShortOneServicesOnly() = runBlocking {
        // A full word finds the service hit first (id 103), then the profile (p1).
        val found = interactor.loadSuggests("ремонт", null, null)
        assertEquals(listOf("103", "p1"), found.hits.map { it.firstEntity?.id })
        assertEquals("a project's tag reads as its name, once", listOf("Ремонт"), found.tags.map { it.text })

        // The three-letter prefix yields the service only, with no profile hit.
        assertEquals(listOf("103"), interactor.loadSuggests("рем", null, null).hits.map { it.firstEntity?.id })
    }

    @Test
    fun theBestResultCarriesTheReasonAServiceMayNotBeOrdered() = runBlocking {
        // The best result keeps the validation that came with the hit, so the reason travels along
        // with service 104.
        val result = interactor.loadSuitableResult("установка счётчиков", null, null)
        assertEquals(listOf("104"), result.hits.map { it.firstEntity?.id })
        assertEquals("SPECIAL_SETUP_COUNTER_LICENCE", result.validation.errorCode?.name)
    }

    @Test
    fun aProjectsDictionaryRenamesItsSpecialistsInTheHint() {
        // Returns without waiting. The loop runs the main looper's queued tasks until the hint
        // arrives or 10 seconds pass, and the assertion below reports a timeout as an empty list.
        interactor.loadDictionary("repetitor")
        val until = System.currentTimeMillis() + 10_000
        while (hints.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("репетиторы"), hints)
    }
}
