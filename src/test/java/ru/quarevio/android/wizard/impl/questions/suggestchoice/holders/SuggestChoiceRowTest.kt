/*
 * Checks a required choice backed by the services data source through a SuggestChoiceBinding built
 * by hand. While nothing is chosen the row is refused. Its field opens the suggest, and an item
 * chosen there is shown in the field and sent with the order. The holder is set up before it is
 * bound, and it is rebound after the choice so it shows the slide's new item.
 */
package ru.quarevio.android.wizard.impl.questions.suggestchoice.holders

import androidx.constraintlayout.widget.ConstraintLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.HintItem
import ru.quarevio.SuggestAction
import ru.quarevio.SuggestChoiceBinding
import ru.quarevio.SuggestChoiceItem
import ru.quarevio.SuggestItem
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.questions.WizardRows
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** A choice from a data source: its field opens the suggest, and the suggest's choice is shown and sent. */
@RunWith(RobolectricTestRunner::class)
class SuggestChoiceRowTest {
    private val rows = WizardRows()

    @After
    fun stop() = rows.stop()

    @Test
    fun fieldOpensTheSuggestAndShowsAndSendsItsChoice() = with(rows) {
        val slide = start(WizardSlideDef(120, "Service", listOf(WizardQuestion(30, "Choice", "Which service?", required = true, dataSource = "services"))))
        // The layout is inflated against the harness parent without attaching it. Its root is
        // passed as both of the first binding views, and the field is found by id.
        val view = parent.let { android.view.LayoutInflater.from(context).inflate(R.layout.item_question_suggest_choice, it, false) } as ConstraintLayout
        val field = view.findViewById<LTextField>(R.id.item_question_suggest_choice_input_et)
        val holder = QuestionSuggestChoiceViewHolder(SuggestChoiceBinding(view, view, field)).also { it.setupViews() }.bound(item<SuggestChoiceItem>(), slide)

        // Nothing chosen yet: refused.
        player.onNextButtonClicked()
        awaitMainUntil { flatView.items.any { it is HintItem } }
        assertEquals(listOf("Which service? is required"), flatView.items.filterIsInstance<HintItem>().map { it.text })

        field.performClick()
        // The fake view records the question id and the data source that the slide asked the
        // suggest for.
        assertEquals(30 to "services", flatView.suggest)
        // The suggest hands its choice back to the slide.
        slide.onEvent(30, SuggestAction.ItemsChosen(listOf(SuggestItem("3", "Electrician"))))
        holder.bound(item<SuggestChoiceItem>(), slide)
        assertEquals("Electrician", field.editTextView.text.toString())

        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // The chosen item's id, 3, is what the order stores for question 30.
        assertEquals("3", backend.state.wizard.orders.single().answers.getValue(30).single()["id"].toString())
    }
}
