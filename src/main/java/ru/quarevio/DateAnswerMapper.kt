/*
 * Turns a date question and its answers into list rows in a fixed order: the padding and title,
 * then one date row chosen by the layout, then the hint. Only Answer.DateAnswer entries count as
 * picked dates.
 */
package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.DateLayout
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A date question as rows: its title, its field or calendar by its layout, its error hint. */
object DateAnswerMapper : QuestionMapper {
    /**
     * The cast is unchecked, so only DateQuestion instances may be passed; any other question
     * throws ClassCastException.
     */
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        val date = question as Question.DateQuestion
        val items = ArrayList<ListItem>()
        // A null or empty title adds neither the padding nor the title row.
        date.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, date.isAdditional))
        }
        val dates = answers.filterIsInstance<Answer.DateAnswer>().map { it.date }
        items.add(
            when (date.dateLayout) {
                // The field shows only the first picked date and the first placeholder; with no
                // answers, the date is null.
                DateLayout.INPUT -> QuestionDateInputItem(
                    date.id, dates.firstOrNull(), date.placeholders?.firstOrNull(), date.minDate, currentError != null, date.isAdditional
                )
                // The calendar gets every picked date and allows several picks only when the arity
                // is MULTI.
                DateLayout.CALENDAR -> QuestionDateCalendarItem(
                    date.id, dates, date.minDate, date.arity == Arity.MULTI, currentError != null, date.isAdditional
                )
            }
        )
        // Any error marks the date row as failed, but the hint row is added only when the error's
        // text is not empty.
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, date.isAdditional)) }
        return items
    }
}
