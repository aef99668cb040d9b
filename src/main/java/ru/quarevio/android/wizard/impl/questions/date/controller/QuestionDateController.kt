package ru.quarevio.android.wizard.impl.questions.date.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.DateAnswerMapper
import ru.quarevio.DateEvent
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/**
 * A date question: the day picked is its answer; where the question takes several days, picking
 * a day again takes it back.
 */
internal class QuestionDateController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter
) : BaseQuestionController<Question.DateQuestion, Answer.DateAnswer, DateEvent>(scope) {

    override fun bindEvent(event: DateEvent) {
        when (event) {
            is DateEvent.DateSelected -> selectDate(Answer.DateAnswer(event.date))
        }
    }

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = DateAnswerMapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = true

    private fun selectDate(answer: Answer.DateAnswer) {
        when {
            getQuestion().arity != Arity.MULTI -> setAnswer(answer)
            answers.contains(answer) -> removeAnswer(answer)
            else -> addAnswer(answer)
        }
        error = null
        picker.onAnswerChanged()
    }
}
