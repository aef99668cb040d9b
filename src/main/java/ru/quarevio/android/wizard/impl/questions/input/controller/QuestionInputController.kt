/*
 * Holds one text answer built with the question's answer type. updateText sets or clears it and
 * refreshes the picker, submitText also asks the picker to pre-submit, and getExtraData reports
 * the field as editable, flagging text longer than the question allows. Events run in a coroutine,
 * and each new event cancels the one still running.
 */
package ru.quarevio.android.wizard.impl.questions.input.controller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.quarevio.ErrorReporter
import ru.quarevio.InputControllerEvent
import ru.quarevio.InputViewState
import ru.quarevio.PickerHelper
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState
import ru.quarevio.QuestionViewState
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

/** A text, phone or e-mail question: the typed text is its one answer; a blank text is no answer. */
internal class QuestionInputController(
    private val config: SlideState,
    private val picker: PickerHelper,
    scope: CoroutineScope,
    private val errorReporter: ErrorReporter,
    private val mapper: QuestionInputMapper
) : BaseQuestionController<Question.InputQuestion, Answer.InputAnswer, InputControllerEvent>(scope) {

    /**
     * Job of the latest event, kept so the next event can cancel it before starting its own.
     */
    var pendingJob: Job? = null
    var isSubmit = false

    override fun bindEvent(event: InputControllerEvent) {
        pendingJob?.cancel()
        pendingJob = launch {
            when (event) {
                is InputControllerEvent.TextChanged -> handleTextChanged(event)
                is InputControllerEvent.Submit -> handleSubmit(event)
            }
        }
    }

    override fun getView() = picker

    override fun getConfig() = config

    override fun getAnswerMapper(): QuestionMapper = mapper

    override fun getErrorReporter() = errorReporter

    override fun isErrorEnabled() = true

    override fun getExtraData(): QuestionViewState {
        val question = getQuestion()
        val length = currentAnswer()?.input?.length ?: 0
        // Example: with maxTextSize 100, 101 typed characters show the error; exactly 100 does
        // not.
        return InputViewState(isEditable = true, showMaxInputError = length > question.maxTextSize)
    }

    fun hasCurrentAnswer() = hasAnswers()

    fun currentAnswer(): Answer.InputAnswer? = answers.firstOrNull()

    fun updateText(text: String, isUserInput: Boolean) {
        // Compared with the old text before the answer is replaced; a missing answer counts as
        // empty text.
        val changed = currentAnswer()?.input.orEmpty() != text
        if (text.isBlank()) answers.clear() else setAnswer(Answer.InputAnswer(getQuestion().answerType, text))
        // Unchanged text still rewrites or clears the answer, but skips the error reset, refresh
        // and change notice.
        if (!changed) return
        if (hasError()) error = null
        picker.refresh()
        // Only user edits report a change to the picker; text set by code only refreshes it.
        if (isUserInput) picker.onAnswerChanged()
    }

    fun submitText(text: String) {
        updateText(text, true)
        picker.preSubmit(false)
    }
}
