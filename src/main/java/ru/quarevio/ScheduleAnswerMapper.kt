/*
 * Maps a schedule question into wizard rows in a fixed order: title block, day rows, then the
 * hint.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A schedule question as rows: its title, a row per day (picked when it has slots, which it lists) and its error hint. */
object ScheduleAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        // Unchecked cast, so passing any question other than a ScheduleQuestion throws
        // ClassCastException.
        val schedule = question as Question.ScheduleQuestion
        val items = ArrayList<ListItem>()
        // A null or empty title adds neither the padding nor the title row.
        schedule.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, false))
        }
        schedule.days.forEach { day ->
            val answer = answers.filterIsInstance<Answer.ScheduleAnswer>().firstOrNull { it.day == day.id }
            // Matches answered slot ids to the question's slot titles and drops unknown ids. For
            // example, slots [a, c] with a=Morning and c=Evening give "Morning, Evening".
            val summary = answer?.timeSlots?.mapNotNull { slot -> schedule.timeSlots.firstOrNull { it.id == slot }?.title }?.joinToString()
            // A day counts as selected whenever it has an answer, even one with no slots.
            items.add(ScheduleItem(schedule.id, day.id, day.title, answer != null, summary))
        }
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, false)) }
        return items
    }
}
