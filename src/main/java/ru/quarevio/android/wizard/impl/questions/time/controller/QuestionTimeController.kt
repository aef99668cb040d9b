package ru.quarevio.android.wizard.impl.questions.time.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.TimeEvent
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/** A time question: the range picked is its answers, the start first and the end second. */
internal class QuestionTimeController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter,
    private val mapper: QuestionTimeMapper
) : BaseQuestionController<Question.TimeQuestion, Answer.TimeAnswer, TimeEvent>(scope) {

    override fun bindEvent(event: TimeEvent) {
        when (event) {
            is TimeEvent.Range -> setAnswers(listOf(Answer.TimeAnswer(0, event.from), Answer.TimeAnswer(1, event.to)))
        }
        error = null
        picker.onAnswerChanged()
    }

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = mapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = true
}
