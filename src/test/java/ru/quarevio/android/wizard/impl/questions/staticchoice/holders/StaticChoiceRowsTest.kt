/*
 * Checks a static choice whose second variant, index 1 as set by freeEntry, takes free text. The
 * holder is created, set up and bound against a WizardRows harness; it is then checked, rebound,
 * submitted empty, and finally filled and submitted. The harness is stopped after each test.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.os.Looper

import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.HintItem
import ru.quarevio.StaticChoiceFreeEntryItem
import ru.quarevio.SwitchComponentBase
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.questions.WizardRows
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** A static choice's variant that takes free text, bound as the flat adapter binds it. */
@RunWith(RobolectricTestRunner::class)
class StaticChoiceRowsTest {
    private val rows = WizardRows()

    @After
    fun stop() = rows.stop()

    /**
     * Runs main-looper work that falls due within 400 ms of simulated time, so slide updates reach
     * the fake view.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    @Test
    fun freeEntryVariantIsChosenAndItsTextRequiredAndSent() = with(rows) {
        val slide = start(WizardSlideDef(110, "When", listOf(WizardQuestion(2, "Choice", "When?", required = true, variants = listOf("Today", "Other"), freeEntry = 1))))
        val holder = QuestionStaticChoiceFreeEntryViewHolder.create(parent, StaticChoiceVisualType.RADIO_BUTTON).also { it.setupViews() }
            .bound(item<StaticChoiceFreeEntryItem>(), slide)
        val field = holder.itemView.findViewById<LTextField>(R.id.item_question_radio_button_free_entry_input_et)
        // The free-entry field shows its variant's text as the hint.
        assertEquals("Other", field.editTextView.hint.toString())

        holder.itemView.findViewById<SwitchComponentBase>(R.id.item_question_radio_button_free_entry_rb).isChecked = true
        idle()
        // Rebinding gives the holder the item the slide produced after the switch was checked.
        holder.bound(item<StaticChoiceFreeEntryItem>(), slide)
        assertEquals(true, item<StaticChoiceFreeEntryItem>().checked)
        // Chosen without its text, the variant is refused.
        player.onNextButtonClicked()
        idle()
        assertEquals(listOf("Describe your variant"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        // Slide 110 is still the last one, so the refused Next did not advance.
        assertEquals(110, screen.slides.last().id)

        field.setText("Tomorrow evening")
        // Typing clears the hint.
        awaitMainUntil { flatView.items.none { it is HintItem } }
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        val sent = backend.state.wizard.orders.single().answers.getValue(2).single()
        // The id is a JSON number and compares as is; the typed text is a JSON string and is
        // trimmed of its quotes.
        assertEquals("1" to "Tomorrow evening", sent["id"].toString() to sent["input"].toString().trim('"'))
    }
}
