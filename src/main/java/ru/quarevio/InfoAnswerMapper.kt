package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** An info question as rows: its title, then its text as one info block; it takes no answer. */
object InfoAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        val info = question as Question.InfoQuestion
        val items = ArrayList<ListItem>()
        info.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, info.isAdditional))
        }
        info.text?.takeIf { it.isNotEmpty() }?.let {
            items.add(InfoItem(info.id, it, info.style, info.format, info.isBold, info.isAdditional))
        }
        return items
    }
}
