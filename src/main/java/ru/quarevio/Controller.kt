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
