package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity

/** Opens the pickers through which a question's answers are chosen on the device. */
interface AnswerEditor {
    fun openFilePicker(questionId: Int, allowedFormats: List<String>, multiple: Boolean)

    fun openImagePicker(questionId: Int, multiple: Boolean)

    /** Opens the time table of a schedule question's day; its choice comes back as the slots chosen for that day. */
    fun openTimeTable(context: TimeTableContext)

    /** Opens the calendar from [minDate] with [maxDate] picked, as the player's router does; the day confirmed goes to [callback]. */
    fun showCalendar(minDate: DateTime?, maxDate: DateTime?, callback: (DateTime?) -> Unit)

    /** Opens the wheel of times at [selectedTime]; the time confirmed goes to [callback]. */
    fun showWheelTimePicker(selectedTime: String, callback: (String) -> Unit)

    /** Opens the time range picker at the range given, its ends named by the labels; the range confirmed goes to [callback]. */
    fun showStartTimeRangePicker(
        selectedStartTime: String,
        selectedEndTime: String,
        labelStartTime: String,
        labelEndTime: String,
        callback: (startTime: String, endTime: String) -> Unit
    )

    /** Opens the suggest of [dataSource] for the question [contextId], its answers so far chosen; the choice comes back as the slide's SuggestAction.ItemsChosen. */
    fun showAritySuggest(label: String, contextId: Int, dataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>)

    /** Opens the tagged suggest of [dataSource] with the example tags of [tagsDataSource] for the question [contextId]; the choice comes back as the slide's TagChoiceAction.Result. */
    fun showTaggedSuggest(label: String, contextId: Int, dataSource: String?, tagsDataSource: String?, arity: Arity, initChoices: List<Answer.ChoiceAnswer>)
}
