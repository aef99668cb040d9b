package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.client.R

/**
 * A tag choice question as rows: its title, the answers' box (the free text when it is an
 * autocomplete, else the chosen tags), the tags offered and its error hint.
 */
object TagChoiceAnswerMapper : QuestionMapper {
    override fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: QuestionViewState?): List<ListItem> {
        val choice = question as Question.TagChoiceQuestion
        val chosen = answers.filterIsInstance<Answer.ChoiceAnswer>()
        val items = ArrayList<ListItem>()
        choice.title?.takeIf { it.isNotEmpty() }?.let {
            items.add(PaddingItem(R.dimen.wizard_question_title_top_padding))
            items.add(QuestionTitleItem(it, choice.isAdditional))
        }
        items.add(
            if (choice.isAutocomplete) TagChoiceItem(choice.id, emptyList(), true, chosen.firstOrNull()?.input.orEmpty(), chosen.isNotEmpty(), currentError != null)
            else TagChoiceItem(choice.id, chosen.map { TagModel(it.index, it.label.orEmpty(), null) }, false, null, chosen.isNotEmpty(), currentError != null)
        )
        val offered = (viewState as? TagsAdapter)?.tags.orEmpty()
        if (offered.isNotEmpty()) items.add(TagChoiceVariantsItem(choice.id, offered.map { TagModel(it.id, it.name, it.valueName) }))
        currentError?.takeIf { it.text.isNotEmpty() }?.let { items.add(HintItem(it.text, choice.isAdditional)) }
        return items
    }
}
