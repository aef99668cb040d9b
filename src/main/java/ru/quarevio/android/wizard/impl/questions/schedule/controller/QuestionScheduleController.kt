/*
 * Stores each day's choice as one ScheduleAnswer. A Chosen event removes the day's answer before
 * adding the new one. Slot titles shown in the time table become slot ids in answers and turn back
 * into titles when the table reopens. Every handled event, opening the table included, clears the
 * error and notifies the picker, and unknown events return without either.
 */
package ru.quarevio.android.wizard.impl.questions.schedule.controller

import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AnswerEditor
import ru.quarevio.ControllerEvent
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.ScheduleAction
import ru.quarevio.ScheduleAnswer
import ru.quarevio.ScheduleAnswerMapper
import ru.quarevio.SlideState
import ru.quarevio.TimeTableContext
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/**
 * A schedule question: a day checked opens the time table for it, its slots chosen there are the
 * day's answer (none chosen takes the day off); a day unchecked loses its answer.
 */
internal class QuestionScheduleController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter,
    private val answerEditor: AnswerEditor
) : BaseQuestionController<Question.ScheduleQuestion, Answer.ScheduleAnswer, ControllerEvent>(scope) {

    override fun bindEvent(event: ControllerEvent) {
        // The open branches fall through to the error reset and picker notice below as well.
        when (event) {
            is ScheduleAnswer.CheckedChanged ->
                if (event.isChecked) openTimeTable(event.itemId, event.title)
                else removeAnswer { (it as Answer.ScheduleAnswer).day == event.itemId }
            is ScheduleAnswer.Clicked -> openTimeTable(event.itemId, event.title)
            is ScheduleAction.Chosen -> {
                // Removing first makes a new choice replace the day's old slots rather than add to
                // them, and an empty choice leaves the day with no answer.
                removeAnswer { (it as Answer.ScheduleAnswer).day == event.answerId }
                // The time table shows and hands back the slots' titles; the answer keeps their ids.
                val slots = event.selectedIds.map { title -> getQuestion().timeSlots.firstOrNull { it.title == title }?.id ?: title }
                if (slots.isNotEmpty()) setAnswers(answers + Answer.ScheduleAnswer(event.answerId, slots))
            }
            else -> return
        }
        error = null
        picker.onAnswerChanged()
    }

    private fun openTimeTable(day: String, title: String?) {
        // Maps stored ids back to titles. An id with no matching slot is shown as itself, the same
        // fallback used when titles become ids.
        val chosen = answers.firstOrNull { it.day == day }?.timeSlots.orEmpty()
            .map { id -> getQuestion().timeSlots.firstOrNull { it.id == id }?.title ?: id }
        answerEditor.openTimeTable(
            TimeTableContext(getQuestion().id, day, title, getQuestion().timeSlots.map { it.title }, chosen, null)
        )
    }

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = ScheduleAnswerMapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = true
}
