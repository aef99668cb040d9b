package ru.quarevio.android.wizard.impl.questions.date.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AnswerEditor
import ru.quarevio.DateAnswer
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
 * a day again takes it back. A tap on its field opens the calendar, a day unpicked on the calendar
 * or the field cleared takes the answer back.
 */
internal class QuestionDateController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter,
    private val answerEditor: AnswerEditor
) : BaseQuestionController<Question.DateQuestion, Answer.DateAnswer, DateEvent>(scope) {

    override fun bindEvent(event: DateEvent) {
        when (event) {
            is DateEvent.DateSelected -> selectDate(Answer.DateAnswer(event.date))
            is DateAnswer.Calendar -> if (event.isSelected) selectDate(Answer.DateAnswer(event.date)) else unpick(Answer.DateAnswer(event.date))
            is DateAnswer.Clear -> answers.toList().forEach(::unpick)
            is DateAnswer.Pick -> answerEditor.showCalendar(getQuestion().minDate, answers.firstOrNull()?.date) { date ->
                date?.let(DatePickedCallback(this))
            }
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

    /** Takes back the answer of the same day, whatever its time and zone (the calendar's days start at midnight here). */
    private fun unpick(answer: Answer.DateAnswer) {
        removeAnswer { it.date.toLocalDate() == answer.date.toLocalDate() }
        picker.onAnswerChanged()
    }
}
