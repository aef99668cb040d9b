/*
 * Tests the timetable question presenter through a stub view and a stub click listener, which
 * record the last slot list shown and every table opened. Toggling a day that has no slots opens
 * the table for it. Once slots come back through onSlotsChanged, toggling the next day copies
 * those slots without opening the table again. collectAnswers writes the slots as indexes joined
 * by "|", and applyAnswers on a new presenter marks the same days as selected.
 */
package ru.quarevio.android.wizardold.timetable.question.presentation

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.AnswerOption
import ru.quarevio.IntervalBuilder
import ru.quarevio.IntervalConfig
import ru.quarevio.TimeTableClickListener
import ru.quarevio.TimeTableQuestionItem
import ru.quarevio.TimeTableQuestionView
import ru.quarevio.android.wizardold.objects.Extra
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.TimeTableContext

class TimeTableQuestionPresenterTest {
    /**
     * Holds only the last list the view showed, so each check sees the latest state.
     */
    private var shown: List<TimeTableQuestionItem> = emptyList()
    private val opened = mutableListOf<TimeTableContext>()
    private val question = Question(
        "schedule", Question.Type.TIME_TABLE, "When", false, Requirement(false, mutableMapOf()),
        answers = mutableListOf(AnswerOption("mon", "Monday"), AnswerOption("tue", "Tuesday")),
    )

    private fun presenter() = TimeTableQuestionPresenter(
        object : TimeTableQuestionView {
            override fun showSlots(items: List<TimeTableQuestionItem>) {
                shown = items
            }
        },
        question,
        object : TimeTableClickListener {
            override fun openTimeTable(context: TimeTableContext) {
                opened += context
            }
        },
        IntervalBuilder(),
        IntervalConfig(9 * 60, 13 * 60, 60),
    )

    @Test
    fun dayOpensTheTableThenShowsItsSlotsMergedAndTheNextDayCopiesThem() {
        val presenter = presenter()
        presenter.onSlotToggled(TimeTableQuestionItem("mon", "Monday", false, ""))
        assertEquals(listOf("schedule/mon/Monday"), opened.map { "${it.questionId}/${it.answerId}/${it.title}" })

        // The indexes are given out of order. Slots 0 and 1 join into 09:00–11:00 and slot 3
        // stands alone, so the text is "09:00–11:00, 12:00–13:00".
        presenter.onSlotsChanged("mon", listOf(3, 0, 1))
        presenter.onSlotToggled(TimeTableQuestionItem("tue", "Tuesday", false, ""))

        // Still one opening, so Tuesday took Monday's slots instead of asking the user again.
        assertEquals(1, opened.size)
        assertEquals(listOf("09:00–11:00, 12:00–13:00", "09:00–11:00, 12:00–13:00"), shown.map { it.selectedText })
        val answers = presenter.collectAnswers()
        assertEquals(listOf("mon" to "3|0|1", "tue" to "3|0|1"), answers.map { it.id to it.extra.findValueByType(Extra.Param.Type.TIME_SLOTS) })

        // A new presenter shares the same view stub, so shown now reflects the restored answers.
        presenter().apply { applyAnswers(answers) }
        assertEquals(listOf(true, true), shown.map { it.selected })
    }
}
