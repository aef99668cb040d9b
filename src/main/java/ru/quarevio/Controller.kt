package ru.quarevio

import android.os.Parcelable
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question

/** One question of a flat slide as its presenter drives it: events in, list items and answers out. */
interface Controller {
    fun onEvent(event: ControllerEvent)

    fun setup(hint: HintInfo?, state: Parcelable?)

    fun setQuestionAndAnswers(question: Question, answers: List<Answer>?)

    fun onDialogResult(dialogId: String, result: DialogResult)

    fun onDetached()

    fun onStop()

    fun buildItems(): List<ListItem>

    fun onError(message: String)

    fun validate(): ValidationResult

    fun currentAnswers(): List<Answer>

    fun snapshot(): ControllerState

    fun cancelDebounceJobs()

    fun onCleared()
}

/** An event a question's views send to its controller. */
interface ControllerEvent

/** What a controller keeps across recreation: its answers, its error hint and its own state. */
class ControllerState(val answers: List<Answer>, val error: HintInfo?, val state: Parcelable?)

/** The error hint shown under a question. */
data class HintInfo(val text: String)

/** A row of the flat slide's list. */
interface ListItem

/** Extra view data a controller hands its mapper. */
interface ViewState3

/** The slide side of a controller: it redraws the question, shows its error or a message, and pre-submits. */
interface PickerHelper {
    fun refresh()

    fun showError()

    fun showMessage(message: String)

    fun onAnswerChanged()

    fun preSubmit(isAutoSubmit: Boolean)

    fun hideKeyboard()
}

/** Turns a question, its answers and its error into the slide's rows. */
interface QuestionMapper {
    fun map(question: Question, answers: List<Answer>, currentError: HintInfo?, viewState: ViewState3?): List<ListItem>
}

/** What a controller knows of its slide: the slide's title, how many answers a question takes, analytics settings. */
class SlideState(val title: String, val answerLimit: Int, val settings: Map<String, String>)
