/*
 * Turns a code question, its answers and its current error into rows: top padding and a title when
 * the title is not empty, then the code field, then a hint when the error has text.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A code question as rows: its title, its field, its error hint. */
object CodeAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        val code = question as Question.CodeQuestion
        val items = ArrayList<ListItem>()
        code.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, code.isAdditional))
        }
        // Only the first code answer counts; with none, the field starts empty.
        val answer = answers.filterIsInstance<Answer.CodeAnswer>().firstOrNull()
        // Any error, even one with empty text, marks the field as in error.
        items.add(QuestionCodeItem(code.id, answer?.code.orEmpty(), code.destination, code.placeholder, currentError != null, code.isAdditional))
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, code.isAdditional)) }
        return items
    }
}
