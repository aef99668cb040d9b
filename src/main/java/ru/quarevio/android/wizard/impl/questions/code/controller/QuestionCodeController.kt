package ru.quarevio.android.wizard.impl.questions.code.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.CodeAnswerMapper
import ru.quarevio.CodeInput
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/**
 * A code question (the code sent by SMS or e-mail): the code entered is its one answer; a code
 * entered in full in the pin cells is submitted at once when the question auto-submits.
 */
internal class QuestionCodeController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter
) : BaseQuestionController<Question.CodeQuestion, Answer.CodeAnswer, CodeInput>(scope) {

    override fun bindEvent(event: CodeInput) {
        when (event) {
            is CodeInput.Typed -> setCode(event.code)
            is CodeInput.Pin -> {
                setCode(event.pin)
                if (getQuestion().isAutoSubmit && hasAnswers()) picker.preSubmit(true)
            }
        }
    }

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = CodeAnswerMapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = true

    private fun setCode(code: String) {
        if (isAnswersContains(QuestionCodeSetAnswerPredicate(code))) return
        if (code.isEmpty()) answers.clear() else setAnswer(Answer.CodeAnswer(code))
        error = null
        picker.onAnswerChanged()
    }
}
