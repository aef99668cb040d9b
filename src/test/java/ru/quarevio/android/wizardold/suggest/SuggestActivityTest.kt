/*
 * Tests SuggestActivity as opened from a wizard suggest question. openSuggest installs a
 * dependency factory that points OldWizard at the test backend, starts WizardActivity, taps the
 * question and builds SuggestActivity from the intent the wizard started. rows lays out the result
 * list and reads each row, and takeResult returns the suggest screen's result code and data to the
 * wizard. The tests cover a single choice, a multiple choice kept across search terms, a term with
 * no match, and a refused search.
 */
package ru.quarevio.android.wizardold.suggest

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.NetworkProviderApi
import ru.quarevio.OldWizard
import ru.quarevio.StandaloneWizardDependencyFactory
import ru.quarevio.android.wizardold.core.WizardActivity
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.android.wizardold.views.WizardSuggestView
import ru.quarevio.client.R
import server.BackendServer
import server.OldWizardEndpoints

@RunWith(RobolectricTestRunner::class)
class SuggestActivityTest {
    private val backend = BackendServer.start()

    @After
    fun stop() = backend.stop()

    /**
     * Unlike the interactor tests' loops, this wait fails with "Timed out" after five seconds,
     * pumping the main looper every 5 ms until then.
     */
    private fun Activity.await(condition: Activity.() -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Opens the wizard on a slide with one suggest question, taps the question and opens the suggest screen it asks for. */
    private fun openSuggest(settings: Map<String, String>): Pair<WizardActivity, Activity> {
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("job", listOf(OldWizardEndpoints.Question("service", "suggest", "Service", required = true, settings = settings))),
            backend.oldWizard.slides[0],
        )
        // dependencyFactory is global state that is set before OldWizard.start, so each test
        // points it at its own backend.
        OldWizard.dependencyFactory = object : StandaloneWizardDependencyFactory {
            override val params = WizardParams("chat_action", "NK", WizardParams.Endpoint(backend.url))
            override val requestClient = NetworkProviderApi(backend.url)
        }
        OldWizard.start(ApplicationProvider.getApplicationContext())
        val wizard = Robolectric.buildActivity(WizardActivity::class.java).setup().get()
        wizard.await { window.decorView.findViewWithTag<WizardSuggestView>("service") != null }
        wizard.window.decorView.findViewWithTag<WizardSuggestView>("service").editText.performClick()
        // peek leaves the start recorded, so takeResult can later consume it with
        // nextStartedActivityForResult.
        val intent = shadowOf(wizard).peekNextStartedActivityForResult().intent
        // Robolectric does not launch the started activity itself, so the suggest screen is built
        // here from the captured intent.
        return wizard to Robolectric.buildActivity(SuggestActivity::class.java, intent).setup().get()
    }

    private fun Activity.rows(): List<CheckedTextView> {
        val list = findViewById<RecyclerView>(R.id.suggest_list)
        list.measure(0, 0)
        // A 2000-pixel height gives every row a view holder; a row left unbound would make
        // findViewHolderForAdapterPosition return null and the !! throw.
        list.layout(0, 0, 1000, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView as CheckedTextView }
    }

    private fun WizardActivity.takeResult(suggest: Activity) =
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, shadowOf(suggest).resultCode, shadowOf(suggest).resultIntent)

    @Test
    fun aTermListsTheSessionsSuggestionsAndTheTappedOneIsTheAnswerSent() {
        val (wizard, suggest) = openSuggest(emptyMap())
        // "paint" matches only Painting among the session's suggestions.
        suggest.findViewById<EditText>(R.id.suggest_search).setText("paint")
        suggest.await { rows().isNotEmpty() }
        assertEquals(listOf("Painting"), suggest.rows().map { it.text.toString() })

        // In single mode one tap ends the screen with RESULT_OK; no apply button is needed.
        suggest.rows().single().performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(suggest).resultCode)
        wizard.takeResult(suggest)
        val view = wizard.window.decorView.findViewWithTag<WizardSuggestView>("service")
        assertEquals("Painting", view.editText.text.toString())

        wizard.findViewById<Button>(R.id.wizard_next_button).performClick()
        // Index 1 means the wizard has moved on to the second slide.
        wizard.await { backend.oldWizard.sessions.values.single().index == 1 }
        assertEquals(mapOf("service" to "Painting"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun aMultipleChoiceKeepsTheTappedItemsAcrossTermsAndAppliesThemTogether() {
        val (wizard, suggest) = openSuggest(mapOf("selectionMode" to "multiple"))
        val search = suggest.findViewById<EditText>(R.id.suggest_search)
        val apply = suggest.findViewById<Button>(R.id.suggest_apply)
        search.setText("plum")
        suggest.await { rows().isNotEmpty() }
        // Plumbing is chosen under the "plum" term and stays chosen after the term changes, which
        // is why Apply shows 1.
        suggest.rows().single().performClick()
        assertEquals("Apply (1)", apply.text.toString())

        search.setText("wall")
        suggest.await { rows().singleOrNull()?.text?.toString() == "Wallpaper" }
        // Three taps on Wallpaper choose it, remove it and choose it again, so Apply shows 2 in
        // all.
        suggest.rows().single().performClick()
        suggest.rows().single().performClick()
        suggest.rows().single().performClick()
        assertEquals("A second tap takes the item off again", "Apply (2)", apply.text.toString())

        apply.performClick()
        wizard.takeResult(suggest)
        // The applied items are joined with ", " in the order they were chosen.
        assertEquals("Plumbing, Wallpaper", wizard.window.decorView.findViewWithTag<WizardSuggestView>("service").editText.text.toString())
    }

    @Test
    fun aTermWithNoMatchShowsNothingFoundAndBackReturnsNoChoice() {
        val (wizard, suggest) = openSuggest(emptyMap())
        suggest.findViewById<EditText>(R.id.suggest_search).setText("zzz")
        suggest.await { findViewById<android.view.View>(R.id.suggest_empty).isShown }
        assertEquals(0, suggest.rows().size)

        (suggest as SuggestActivity).onBackPressedDispatcher.onBackPressed()
        assertEquals(true, suggest.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(suggest).resultCode)
        assertEquals("", wizard.window.decorView.findViewWithTag<WizardSuggestView>("service").editText.text.toString())
    }

    @Test
    fun aSearchTheServerRefusesHidesTheProgressAndReachesTheWizardsErrorHandler() {
        val errors = mutableListOf<Throwable>()
        // This factory also overrides errorHandler so that errors are collected in the list.
        OldWizard.dependencyFactory = object : StandaloneWizardDependencyFactory {
            override val params = WizardParams("chat_action", "NK", WizardParams.Endpoint(backend.url))
            override val requestClient = NetworkProviderApi(backend.url)
            override fun errorHandler() = ru.quarevio.ErrorHandler { errors += it }
        }
        OldWizard.start(ApplicationProvider.getApplicationContext())
        // The screen is built straight from createIntent with no WizardActivity; the test expects
        // its search to fail and the failure to arrive through the overridden errorHandler.
        val intent = SuggestActivity.createIntent(ApplicationProvider.getApplicationContext(), ru.quarevio.LegacySuggestContext("service"), emptyList())
        val suggest = Robolectric.buildActivity(SuggestActivity::class.java, intent).setup().get()

        suggest.findViewById<EditText>(R.id.suggest_search).setText("paint")
        suggest.await { errors.isNotEmpty() }
        // After the failure the progress view is hidden and no rows are shown.
        assertEquals(false, suggest.findViewById<android.view.View>(R.id.suggest_progress).isShown)
        assertEquals(0, suggest.rows().size)
    }
}
