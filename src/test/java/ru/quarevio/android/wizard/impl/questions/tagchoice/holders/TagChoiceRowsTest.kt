/*
 * Exercises tag choice questions bound to the services.tags source through a WizardRows harness.
 * Helpers read what the fake flat view received: the names offered by TagChoiceVariantsItem rows,
 * the hint texts, and the ids in the finished order. answersRow and tap build the real answers and
 * variants holders from inflated layouts, bind them to the slide's current item and act on them as
 * a user would. Each test waits for the three tags to load before acting. It then checks refusal,
 * filtering or removal of chosen tags, and the ids sent.
 */
package ru.quarevio.android.wizard.impl.questions.tagchoice.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.HintItem
import ru.quarevio.QuestionTagChoiceVariantsViewHolder
import ru.quarevio.SuggestItem
import ru.quarevio.Tag
import ru.quarevio.TagChoiceAction
import ru.quarevio.TagChoiceAnswersBinding
import ru.quarevio.TagChoiceItem
import ru.quarevio.TagChoiceVariantsBinding
import ru.quarevio.TagChoiceVariantsItem
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.questions.WizardRows
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ClickableRecyclerView
import ru.quarevio.client.core.designsystem.textfield.prefixsuffix.LPrefixSuffixTextField
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

/** A tag choice question over the stand-in's tags source, its rows bound as the flat adapter binds them. */
@RunWith(RobolectricTestRunner::class)
class TagChoiceRowsTest {
    private val rows = WizardRows()

    @After
    fun stop() = rows.stop()

    /**
     * Flattens every variants row into one list of tag names, in the order shown.
     */
    private fun offered() = rows.flatView.items.filterIsInstance<TagChoiceVariantsItem>().flatMap { it.tags }.map { it.name }

    private fun hints() = rows.flatView.items.filterIsInstance<HintItem>().map { it.text }

    /**
     * Ids in the order are JSON strings, so each is trimmed of its quotes. getValue fails if the
     * question has no answer, and single() fails unless there is exactly one order.
     */
    private fun sent(questionId: Int) = rows.backend.state.wizard.orders.single().answers.getValue(questionId).map { it["id"].toString().trim('"') }

    /**
     * Binds the answers holder to the slide's current TagChoiceItem; the binding's views are
     * looked up by id in the inflated row.
     */
    private fun answersRow(slide: FlatSlidePresenter): QuestionTagChoiceAnswersViewHolder = with(rows) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_tag_choice_answers, parent, false) as ConstraintLayout
        QuestionTagChoiceAnswersViewHolder(
            TagChoiceAnswersBinding(
                view, view.findViewById<ViewStub>(R.id.tag_choice_answers_additional_space), view.findViewById(R.id.tag_choice_answers_background),
                view.findViewById(R.id.tag_choice_answers_input), view.findViewById<ClickableRecyclerView>(R.id.tag_choice_answers_recycler)
            )
        ).also { it.setupViews() }.bound(item<TagChoiceItem>(), slide)
    }

    /** Taps the offered tag [name] as the variants row shows it. */
    private fun tap(slide: FlatSlidePresenter, name: String) = with(rows) {
        // A fresh variants holder is bound on each tap, so it shows the offers as they are at that
        // moment.
        val list = LayoutInflater.from(context).inflate(R.layout.item_question_tag_choice_variants, parent, false) as RecyclerView
        QuestionTagChoiceVariantsViewHolder(TagChoiceVariantsBinding(list, list)).also { it.setupViews() }.bound(item<TagChoiceVariantsItem>(), slide)
        // A RecyclerView creates no children until it is measured and laid out. A width of exactly
        // 1080 and a height of up to 1920 give it room for the offered tags. The single TextView
        // carrying the name is then clicked, and the test fails if that view is absent or
        // repeated.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.single { it.text.toString() == name }.performClick()
    }

    @Test
    fun typedTextFiltersTheTagsAndTheTagChosenIsTheAnswer() = with(rows) {
        val slide = start(WizardSlideDef(130, "Room", listOf(WizardQuestion(40, "Choice", "Which room?", required = true, tagsDataSource = "services.tags", autocomplete = true))))
        // The source offers three tags in this order, and the test goes on only once they have
        // arrived.
        awaitMainUntil { offered() == listOf("Bathroom", "Kitchen", "Urgent") }
        val input = answersRow(slide).itemView.findViewById<LPrefixSuffixTextField>(R.id.tag_choice_answers_input)

        // Blank text is no answer.
        input.setText("  ")
        player.onNextButtonClicked()
        awaitMainUntil { hints().isNotEmpty() }
        assertEquals(listOf("Which room? is required"), hints())

        // Of the three names only Kitchen contains it, so the filter leaves one offer.
        input.setText("it")
        awaitMainUntil { offered() == listOf("Kitchen") }
        tap(slide, "Kitchen")
        awaitMainUntil { item<TagChoiceItem>().text == "Kitchen" }
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // Kitchen's id is 12, the same id the Tag in the third test carries.
        assertEquals(listOf("12"), sent(40))
    }

    @Test
    fun requiredTagsLeftEmptyAreRefusedAndTheTagsChosenAreSent() = with(rows) {
        // Multi arity allows more than one tag to be chosen.
        val slide = start(WizardSlideDef(131, "Rooms", listOf(WizardQuestion(41, "Choice", "Which rooms?", required = true, arity = "Multi", tagsDataSource = "services.tags"))))
        awaitMainUntil { offered() == listOf("Bathroom", "Kitchen", "Urgent") }
        player.onNextButtonClicked()
        awaitMainUntil { hints().isNotEmpty() }
        assertEquals(listOf("Which rooms? is required"), hints())
        assertEquals(131, screen.slides.last().id)

        tap(slide, "Bathroom")
        // A tag chosen is no longer offered.
        awaitMainUntil { offered() == listOf("Kitchen", "Urgent") }
        tap(slide, "Urgent")
        awaitMainUntil { offered() == listOf("Kitchen") }
        assertEquals(listOf("Bathroom", "Urgent"), item<TagChoiceItem>().tags.map { it.name })
        assertEquals(emptyList<String>(), hints())
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // Bathroom and Urgent go out as 11 and 13, in the order they were chosen.
        assertEquals(listOf("11", "13"), sent(41))
    }

    @Test
    fun answersBoxOpensTheTaggedSuggestAndItsChoiceIsTheAnswer() = with(rows) {
        val slide = start(WizardSlideDef(132, "Service", listOf(WizardQuestion(42, "Choice", "Which service?", required = true, arity = "Multi", dataSource = "services", tagsDataSource = "services.tags"))))
        awaitMainUntil { offered() == listOf("Bathroom", "Kitchen", "Urgent") }
        // Clearing the answers box opens the tagged suggest, and the fake records its data source
        // and tags source.
        answersRow(slide).onClear()
        assertEquals("services" to "services.tags", flatView.taggedSuggest)

        // The tagged suggest hands its choice back to the slide.
        slide.submitAction(42, TagChoiceAction.Result(listOf(SuggestItem("2", "Pipe repair")), listOf(Tag(12, "Kitchen")), emptyList()))
        assertEquals(listOf("Pipe repair"), item<TagChoiceItem>().tags.map { it.name })
        // The tags it showed are offered once.
        assertEquals(listOf("Bathroom", "Kitchen", "Urgent"), offered())
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        assertEquals(listOf("2"), sent(42))
    }
}
