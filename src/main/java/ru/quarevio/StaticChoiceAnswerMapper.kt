package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/** A static choice question as rows: its title, a row per variant (checked when answered; the free-text one with its text) and its error hint. */
object StaticChoiceAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        val choice = question as Question.StaticChoiceQuestion
        val items = ArrayList<ListItem>()
        choice.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, choice.isAdditional))
        }
        val checkedIds = answers.filterIsInstance<Answer.ChoiceAnswer>().map { it.index } +
            ((viewState as? VariantIdsExtraData)?.variantIds ?: emptyList())
        choice.variants.forEach {
            // The variant that takes free text shows its field with the text typed so far.
            val input = answers.filterIsInstance<Answer.ChoiceAnswer>().firstOrNull { answer -> answer.index == it.id }?.input
            items.add(
                if (it.isSelected) StaticChoiceFreeEntryItem(choice.id, it.id, input, it.title, it.id in checkedIds, isRadio = choice.arity == Arity.SINGLE)
                else StaticChoiceVariantItem(choice.id, it.id, it.title, it.id in checkedIds, isRadio = choice.arity == Arity.SINGLE)
            )
        }
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, choice.isAdditional)) }
        return items
    }
}
