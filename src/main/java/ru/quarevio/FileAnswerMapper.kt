/*
 * Turns a photo question and its answers into list rows for the flat slide.
 */
package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A file question as rows: its title, its files or the empty picker, its error hint. */
object FileAnswerMapper : QuestionMapper {
    /**
     * Builds the rows in order: padding and a title only when the title is non-empty, then exactly
     * one file row, then a hint only when the error has text.
     */
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        // Any other question type throws ClassCastException.
        val file = question as Question.PhotoQuestion
        val items = ArrayList<ListItem>()
        file.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, false))
        }
        val files = answers.filterIsInstance<Answer.FileAnswer>()
        // With no file answers, the empty picker is flagged whenever an error is set, even one
        // with empty text. For example, an error whose text is "" marks the picker but adds no
        // hint row.
        items.add(if (files.isEmpty()) QuestionFileEmptyItem(file.id, currentError != null) else QuestionPhotoPickedItem(file.id, files))
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, false)) }
        return items
    }
}
