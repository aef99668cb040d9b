package ru.quarevio.android.wizard.impl.questions.suggestchoice.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AnswerEditor
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.SuggestAction
import ru.quarevio.SuggestChoiceAnswerMapper
import ru.quarevio.SuggestItem
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/**
 * A choice from a data source: its field opens the suggest with the answers chosen so far, and
 * the suggest's choice becomes its answers (submitted at once when the question auto-submits).
 */
internal class QuestionSuggestChoiceController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter,
    private val editor: AnswerEditor
) : BaseQuestionController<Question.SuggestChoiceQuestion, Answer.ChoiceAnswer, SuggestAction>(scope) {

    override fun bindEvent(event: SuggestAction) {
        val question = getQuestion()
        when (event) {
            is SuggestAction.Click ->
                editor.showAritySuggest(question.title.orEmpty(), question.id, question.dataSource, question.arity, answers.toList())
            is SuggestAction.ItemsChosen -> {
                // A suggestion whose value is no id is no answer of this question.
                setAnswers(event.items.filterIsInstance<SuggestItem>().mapNotNull { item ->
                    item.id.toIntOrNull()?.let { Answer.ChoiceAnswer(it, item.suggestLabel, null) }
                })
                error = null
                picker.onAnswerChanged()
                if (question.isAutoSubmit && hasAnswers()) picker.preSubmit(true)
            }
        }
    }

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = SuggestChoiceAnswerMapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = true
}
