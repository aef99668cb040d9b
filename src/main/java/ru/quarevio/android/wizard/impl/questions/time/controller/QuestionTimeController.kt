/*
 * A Pick event opens the range picker and returns early. The picked range comes back through
 * TimeRangePickedCallback as a Range event, which replaces all answers, then clears the error and
 * notifies the picker.
 */
package ru.quarevio.android.wizard.impl.questions.time.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AnswerEditor
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.TimeEvent
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/** A time question: the range picked is its answers, the start first and the end second; a tap on its field opens the range picker. */
class QuestionTimeController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter,
    private val mapper: QuestionTimeMapper,
    private val answerEditor: AnswerEditor
) : BaseQuestionController<Question.TimeQuestion, Answer.TimeAnswer, TimeEvent>(scope) {

    override fun bindEvent(event: TimeEvent) {
        // Example: a range from 09:00 to 12:00 becomes TimeAnswer(0, "09:00") and TimeAnswer(1,
        // "12:00"), whatever was answered before.
        when (event) {
            is TimeEvent.Range -> setAnswers(listOf(Answer.TimeAnswer(0, event.from), Answer.TimeAnswer(1, event.to)))
            is TimeEvent.Pick -> return answerEditor.showStartTimeRangePicker(
                event.from, event.to, event.fromLabel, event.toLabel, TimeRangePickedCallback(this)
            )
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
