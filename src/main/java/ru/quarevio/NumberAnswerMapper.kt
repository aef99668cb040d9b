/*
 * Turns a number question and its stored answers into list rows. An optional title comes with
 * padding above, then either one pair row or one input row per view, then an optional error hint.
 * Each answer goes to the field whose index it carries, and the unit comes from the view state
 * when there is one.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A number question as rows: its title, a field per view, its error hint. */
object NumberAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        val number = question as Question.NumberQuestion
        val state = viewState as? NumberViewState
        val items = ArrayList<ListItem>()
        // A null or empty title adds neither the title nor its padding.
        number.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, number.isAdditional))
        }
        if (number.arity == Arity.PAIR) {
            // A pair is one row of two fields, from (index 0) and to (index 1).
            val (from, to) = (0..1).map { index ->
                val answer = answers.filterIsInstance<Answer.NumberAnswer>().firstOrNull { it.index == index }
                // Whole numbers lose the fraction, so 5.0 shows as 5 while 2.5 stays 2.5; a
                // missing answer gives an empty field.
                val text = answer?.number?.let { if (it % 1f == 0f) it.toLong().toString() else it.toString() }.orEmpty()
                // The unit's title becomes the suffix; a missing view gives no hint.
                NumberRangeValue(index, null, state?.unit?.title, number.views.getOrNull(index)?.placeholder, text)
            }
            items.add(NumberPairQuestion(number.id, from, to, number.isAdditional))
        } else number.views.ifEmpty { listOf(NumberView(null, null, null)) }.forEachIndexed { index, view ->
            val answer = answers.filterIsInstance<Answer.NumberAnswer>().firstOrNull { it.index == index }
            val text = answer?.number?.let { if (it % 1f == 0f) it.toLong().toString() else it.toString() }.orEmpty()
            // Every field is flagged as an error whenever any error is present, whatever its own
            // text.
            items.add(NumberInputItem(number.id, index, text, view.placeholder, state?.unit, state?.units.orEmpty(), currentError != null))
        }
        // An error with empty text flags the fields but adds no hint row.
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, number.isAdditional)) }
        return items
    }
}
