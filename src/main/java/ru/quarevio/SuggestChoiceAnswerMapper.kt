/*
 * Turns a suggest choice question and its answers into list rows: an optional padded title, the
 * field, and an optional error hint.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.suggestchoice.controller.AnswersTextSelector
import ru.quarevio.client.R

/** A suggest choice question as rows: its title, its field with the labels of the answers chosen, and its error hint. */
object SuggestChoiceAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        // The cast throws if any other question type reaches this mapper.
        val choice = question as Question.SuggestChoiceQuestion
        val items = ArrayList<ListItem>()
        // The title row and its top padding are added only when the title is neither null nor
        // empty.
        choice.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, choice.isAdditional))
        }
        // Only choice answers count, joined by ", " (labels A and B give "A, B"); no answers give
        // null rather than an empty string.
        val text = answers.filterIsInstance<Answer.ChoiceAnswer>().joinToString(", ", transform = AnswersTextSelector).takeIf { it.isNotEmpty() }
        // isLoading is always false from this mapper.
        items.add(SuggestChoiceItem(choice.id, choice.placeholder, text, false, choice.isAdditional))
        // An error with empty text adds no hint row.
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, choice.isAdditional)) }
        return items
    }
}
