/*
 * Tests suggest questions that have a tagsDatasource setting. These show a
 * WizardTaggedSuggestQuestionView on the slide, and its search field opens TaggedSuggestActivity.
 * The laidOut helpers measure and lay out a RecyclerView before its children are read, since
 * unlaid lists have no child views. chosen reads the tag names on the slide, results and
 * exampleTags read the screen's rows and chips, and takeResult returns the screen's result to the
 * wizard. The tests cover a single choice, a multiple choice built from results and example chips
 * with a two-step backspace, example tags on the slide itself, and the custom empty-results text.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.android.wizardold.core.WizardActivity
import ru.quarevio.android.wizardold.core.await
import ru.quarevio.android.wizardold.core.startChatActionWizard
import ru.quarevio.android.wizardold.taggedsuggest.question.presentation.view.WizardTaggedSuggestQuestionView
import ru.quarevio.client.R
import server.BackendServer
import server.OldWizardEndpoints

@RunWith(RobolectricTestRunner::class)
class TaggedSuggestActivityTest {
    private val backend = BackendServer.start()

    @After
    fun stop() = backend.stop()

    /** Opens the wizard on a slide with one suggest question that has a tags source, taps it and opens the screen it asks for. */
    private fun openTagged(settings: Map<String, String>): Pair<WizardActivity, Activity> {
        backend.oldWizard.slides = listOf(
            OldWizardEndpoints.Slide("job", listOf(OldWizardEndpoints.Question(
                "service", "suggest", "Service", required = true, settings = settings + ("tagsDatasource" to "services"),
            ))),
            backend.oldWizard.slides[0],
        )
        val wizard = startChatActionWizard(backend)
        wizard.await { window.decorView.findViewWithTag<WizardTaggedSuggestQuestionView>("service") != null }
        // The search field is a row of the chosen-tags list, so the list must be laid out before
        // the field can be found.
        wizard.question().laidOut(R.id.question_tag_choice_container_cl).findViewById<EditText>(R.id.et_search).performClick()
        val intent = shadowOf(wizard).peekNextStartedActivityForResult().intent
        // Confirms that the tap opened the tagged screen and not the plain SuggestActivity.
        assertEquals(TaggedSuggestActivity::class.java.name, intent.component!!.className)
        return wizard to Robolectric.buildActivity(TaggedSuggestActivity::class.java, intent).setup().get()
    }

    private fun Activity.question() = window.decorView.findViewWithTag<WizardTaggedSuggestQuestionView>("service")

    /** The tags chosen on the wizard's question. */
    private fun Activity.chosen() = question().laidOut(R.id.question_tag_choice_container_cl).apply { itemAnimator = null; layout(0, 0, 1000, 2000) }.let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.item_wizard_tag_tv_name)?.text?.toString() }
    }

    private fun View.laidOut(id: Int) = findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        layout(0, 0, 1000, 2000)
    }

    private fun Activity.laidOut(id: Int) = findViewById<RecyclerView>(id).apply {
        measure(0, 0)
        layout(0, 0, 1000, 2000)
    }

    /**
     * On this screen the search input is a row of the header list, placed after the chips.
     */
    private fun Activity.search(): EditText = laidOut(R.id.fragment_tagged_suggest_rv_header).findViewById(R.id.et_search)

    private fun Activity.results(): List<CheckedTextView> = laidOut(R.id.fragment_tagged_suggest_rv_results).let { list ->
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView as CheckedTextView }
    }

    private fun Activity.exampleTags(): List<TextView> = findViewById<ChipGroup>(R.id.wizard_tags_cg_chips).let { chips ->
        (0 until chips.childCount).map { chips.getChildAt(it) as TextView }
    }

    private fun WizardActivity.takeResult(tagged: Activity) =
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, shadowOf(tagged).resultCode, shadowOf(tagged).resultIntent)

    @Test
    fun aTermListsTheSessionsTagsAndTheTappedOneIsTheAnswerSent() {
        val (wizard, tagged) = openTagged(emptyMap())
        tagged.search().setText("pipe")
        tagged.await { results().isNotEmpty() }
        assertEquals(listOf("Pipe repair"), tagged.results().map { it.text.toString() })

        // In single mode one tap ends the screen with RESULT_OK.
        tagged.results().single().performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(tagged).resultCode)
        wizard.takeResult(tagged)
        assertEquals(listOf("Pipe repair"), wizard.chosen())

        wizard.findViewById<Button>(R.id.wizard_next_button).performClick()
        wizard.await { backend.oldWizard.sessions.values.single().index == 1 }
        assertEquals(mapOf("service" to "Pipe repair"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun aMultipleChoiceTakesResultsAndExampleTagsAsChipsAndBackspaceTakesTheLastOffInTwoSteps() {
        val (wizard, tagged) = openTagged(mapOf("selectionMode" to "multiple"))
        // Tapping an example chip moves it to the chosen tags, so it disappears from the examples.
        tagged.await { exampleTags().isNotEmpty() }
        tagged.exampleTags().single { it.text == "Painting" }.performClick()
        tagged.await { exampleTags().none { it.text == "Painting" } }

        tagged.search().setText("plum")
        tagged.await { results().isNotEmpty() }
        tagged.results().single().performClick()
        tagged.search().setText("wall")
        tagged.await { results().singleOrNull()?.text?.toString() == "Wallpaper" }
        tagged.results().single().performClick()
        val header = tagged.laidOut(R.id.fragment_tagged_suggest_rv_header)
        // Painting, Plumbing and Wallpaper make three chips, plus one row for the search input.
        assertEquals("Three chips and the search input", 4, header.adapter!!.itemCount)

        // The input is cleared so that backspace acts on the chips rather than on text.
        tagged.search().setText("")
        val backspace = android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL)
        tagged.search().dispatchKeyEvent(backspace)
        assertEquals("The first backspace only marks the last chip", 4, header.adapter!!.itemCount)
        // The second backspace removes the marked Wallpaper chip, leaving two chips and the input.
        tagged.search().dispatchKeyEvent(backspace)
        assertEquals(3, header.adapter!!.itemCount)

        tagged.findViewById<View>(R.id.fragment_tagged_suggest_btn_done).performClick()
        wizard.takeResult(tagged)
        // The done button returns the chips in the order they were chosen.
        assertEquals(listOf("Painting", "Plumbing"), wizard.chosen())
    }

    @Test
    fun theQuestionsExampleTagsAreChosenAndDeletedOnTheSlideAndAChosenOneIsSent() {
        // needExampleLabel makes the slide show the "For example" title above its example chips.
        val (wizard, _) = openTagged(mapOf("selectionMode" to "multiple", "needExampleLabel" to "true"))
        val examples = wizard.question().findViewById<ChipGroup>(R.id.wizard_tags_cg_chips)
        fun example(name: String) = (0 until examples.childCount).map { examples.getChildAt(it) as TextView }.singleOrNull { it.text == name }
        wizard.await { example("Painting") != null }
        assertEquals("For example", wizard.question().findViewById<TextView>(R.id.wizard_tags_tv_title).text.toString())

        example("Painting")!!.performClick()
        wizard.await { example("Painting") == null }
        assertEquals(listOf("Painting"), wizard.chosen())
        // The delete button of the only chosen tag removes it, which leaves the answer empty.
        wizard.question().laidOut(R.id.question_tag_choice_container_cl).findViewById<View>(R.id.item_wizard_tag_delete_button).performClick()
        assertEquals(emptyList<String>(), wizard.chosen())

        wizard.findViewById<Button>(R.id.wizard_next_button).performClick()
        // Next with no tag chosen shows the validation error icon on the question and does not
        // advance.
        assertEquals(View.VISIBLE, wizard.question().findViewById<View>(R.id.view_tagged_suggest_iv_validation_error).visibility)
        wizard.await { example("Plumbing") != null }
        example("Plumbing")!!.performClick()
        wizard.findViewById<Button>(R.id.wizard_next_button).performClick()
        wizard.await { backend.oldWizard.sessions.values.single().index == 1 }
        assertEquals(mapOf("service" to "Plumbing"), backend.oldWizard.sessions.values.single().answers.toMap())
    }

    @Test
    fun aTermWithNoTagShowsTheQuestionsEmptyResultsText() {
        // emptyResultsErrorText replaces the default message shown when a term matches no tag.
        val (_, tagged) = openTagged(mapOf("emptyResultsErrorText" to "No such service"))
        tagged.search().setText("zzz")
        val empty = tagged.findViewById<TextView>(R.id.fragment_tagged_suggest_tv_empty_error)
        tagged.await { empty.isShown }
        assertEquals("No such service", empty.text.toString())
        assertEquals(0, tagged.results().size)
    }
}
