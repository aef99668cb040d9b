/*
 * Turns date-time events into answers. A picked date replaces the single DateAnswer, and picked
 * times replace all TimeAnswers with one per index. Pick events only open an editor, whose result
 * comes back as a new event through a callback. Answer-changing events then clear the error and
 * notify the picker, while pick events return early and leave answers and error as they were.
 */
package ru.quarevio.android.wizard.impl.questions.datetime.controller

import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime
import ru.quarevio.AnswerEditor
import ru.quarevio.DateTimeEvent
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/**
 * A date-time question: one day and one time, or a time range (times at index 0 and 1); a picked
 * day or time replaces the one before it. A tap on the day opens the calendar; on a time, the wheel
 * of times for one time or the range picker for a range.
 */
internal class QuestionDateTimeController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter,
    private val mapper: QuestionDateTimeMapper,
    private val answerEditor: AnswerEditor
) : BaseQuestionController<Question.DateTimeQuestion, Answer, DateTimeEvent>(scope) {

    override fun bindEvent(event: DateTimeEvent) {
        when (event) {
            is DateTimeEvent.DateTimeSelected -> {
                // Drops the previous day before adding, so the answers hold one DateAnswer beside
                // any times.
                answers.removeAll { it is Answer.DateAnswer }
                addAnswer(Answer.DateAnswer(event.date))
            }
            is DateTimeEvent.TimeTextSelected -> setTimes(event.time, null)
            is DateTimeEvent.DateRangeSelected -> setTimes(event.time1, event.time2)
            is DateTimeEvent.DatePick -> return showCalendar()
            is DateTimeEvent.TimePick -> return if (getQuestion().arity == Arity.SINGLE) {
                // A single time comes back through TimePickedCallback as TimeTextSelected.
                answerEditor.showWheelTimePicker(event.from, TimePickedCallback(this))
            } else {
                // A range comes back through TimeRangePickedCallback as DateRangeSelected, with
                // both bounds set together.
                answerEditor.showStartTimeRangePicker(event.from, event.to, event.fromLabel, event.toLabel, TimeRangePickedCallback(this))
            }
        }
        error = null
        picker.onAnswerChanged()
    }

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = mapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = true

    private fun showCalendar() {
        val picked = answers.filterIsInstance<Answer.DateAnswer>().firstOrNull()?.date
        // Without a minDate the calendar starts from the current moment. A minDate is read with
        // DateTime.parse, which throws on text it cannot parse.
        answerEditor.showCalendar(getQuestion().minDate?.let { DateTime.parse(it) } ?: DateTime(), picked) { date ->
            date?.let(DateTimePickedCallback(this))
        }
    }

    private fun setTimes(vararg times: String?) {
        answers.removeAll { it is Answer.TimeAnswer }
        // Nulls are skipped but keep their index. TimeTextSelected("10:00") gives one TimeAnswer
        // at index 0, and a range with a null start gives only index 1.
        times.forEachIndexed { index, time -> time?.let { addAnswer(Answer.TimeAnswer(index, it)) } }
    }
}
