/*
 * Tests TaggedSuggestActivity on its own, opened from the intent extras a tags question uses:
 * multiple choice, "services" as data source and "services.tags" as tags source. The screen has
 * three lists, read by id. One holds the example tags, one the search results, and a header holds
 * the chosen chips followed by the search EditText. Helpers lay out a list and read each row's
 * name, and typing into the header's input runs a search. The tests cover picking items and tags
 * into the result intent, the input locking during a submitted search, and the empty-search
 * message.
 */
package ru.quarevio.android.wizard.impl.taggedsuggest

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.SuggestContext
import ru.quarevio.SuggestItem
import ru.quarevio.Tag
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class TaggedSuggestActivityTest : AppBackendTest() {

    /** Opens the screen as the player's router does for a tags question (request 567). */
    private fun open(): Activity {
        val context = SuggestContext(12, "services", null, null, SuggestMode.MULTI_CHOICE, "Service", false, null, "services.tags", null, null, false)
        val intent = Intent(Intent.ACTION_VIEW).putExtra("ex_suggest_context", context).putExtra("ex_pre_chosen_items", arrayListOf<SuggestItem>())
        return Robolectric.buildActivity(TaggedSuggestActivity::class.java, intent).setup().get()
    }

    private fun Activity.children(id: Int): List<View> {
        val list = findViewById<RecyclerView>(id)
        // Measured and laid out by hand so the RecyclerView creates its rows; AT_MOST lets it wrap
        // its height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Chips are groups holding a tvName, and other rows must be TextViews themselves, or the cast
     * throws.
     */
    private fun Activity.texts(id: Int) = children(id).map { ((it as? ViewGroup)?.findViewById<TextView>(R.id.tvName) ?: it as TextView).text.toString() }

    /**
     * single requires exactly one EditText in the header.
     */
    private fun Activity.input() = children(R.id.tagged_suggest_rv_header).filterIsInstance<EditText>().single()

    private fun Activity.type(text: String) = input().setText(text)

    @Test
    fun severalItemsAndExampleTagsChosenComeBackToTheSlide() {
        val activity = open()
        awaitMainUntil { activity.texts(R.id.tagged_suggest_tags_variant) == listOf("Bathroom", "Kitchen", "Urgent") }

        activity.type("pi")
        awaitMainUntil { activity.texts(R.id.tagged_suggest_rv_results) == listOf("Pipe repair") }
        // Tapping a result adds it as a chip, and the example tags are shown again afterwards.
        activity.children(R.id.tagged_suggest_rv_results)[0].performClick()
        awaitMainUntil { activity.texts(R.id.tagged_suggest_tags_variant) == listOf("Bathroom", "Kitchen", "Urgent") }
        activity.children(R.id.tagged_suggest_tags_variant)[1].performClick()
        // Two chips plus the input make 3 header children.
        awaitMainUntil { activity.children(R.id.tagged_suggest_rv_header).size == 3 }
        assertEquals(listOf("Pipe repair", "Kitchen"), activity.children(R.id.tagged_suggest_rv_header).take(2).map { it.findViewById<TextView>(R.id.tvName).text.toString() })

        val done = activity.findViewById<TextView>(R.id.tagged_suggest_btn_done)
        awaitMainUntil { done.visibility == View.VISIBLE }
        // The label counts the chosen entries.
        assertEquals("Apply · 2", done.text.toString())
        done.performClick()

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(12, result.getIntExtra("question_id", 0))
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(listOf("2", "12"), (result.getSerializableExtra("chosenItems") as List<SuggestItem>).map { it.id })
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(listOf("12"), (result.getSerializableExtra("chosenTags") as List<SuggestItem>).map { it.id })
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(true, (result.getSerializableExtra("currentTags") as List<Tag>).any { it.name == "Bathroom" })
    }

    @Test
    fun theInputWaitsWhileASubmittedSearchRuns() {
        val activity = open()
        awaitMainUntil { activity.texts(R.id.tagged_suggest_tags_variant).size == 3 }
        activity.type("pi")
        // Submitting with the keyboard's search action makes the input unfocusable until results
        // arrive.
        activity.input().onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertFalse(activity.input().isFocusable)
        awaitMainUntil { activity.texts(R.id.tagged_suggest_rv_results) == listOf("Pipe repair") && activity.input().isFocusable }
    }

    @Test
    fun aSearchThatFindsNothingSaysSoAndKeepsTheExampleTags() {
        val activity = open()
        awaitMainUntil { activity.texts(R.id.tagged_suggest_tags_variant).size == 3 }
        activity.type("zzz")
        val error = activity.findViewById<TextView>(R.id.tagged_suggest_tv_empty_error)
        awaitMainUntil { error.visibility == View.VISIBLE }
        assertEquals("Nothing found, try other words", error.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tagged_suggest_tags_variant).visibility)
        // The results list stays empty while the example tags stay visible.
        assertEquals(0, activity.children(R.id.tagged_suggest_rv_results).size)
    }
}
