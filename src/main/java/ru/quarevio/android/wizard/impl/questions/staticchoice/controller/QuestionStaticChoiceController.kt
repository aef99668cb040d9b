/*
 * Controller for a choice question with optional per-variant text. It turns view events into
 * ChoiceAnswer entries in the base controller's answer list, tells the optional wizard callback
 * about checks, unchecks and the first typed character, and asks the view to pre-submit, either at
 * once or debounced. The text of each variant is remembered in uncheckedAnswers, so checking a
 * variant again restores its text. The typing flag and the remembered texts survive through
 * saveState and restoreState as a QuestionCheckboxTextState parcel.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.controller

import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.ErrorReporter
import ru.quarevio.PickerHelper as QuestionView
import ru.quarevio.QuestionMapper
import ru.quarevio.SlideState as QuestionConfig
import ru.quarevio.QuestionError
import ru.quarevio.StaticChoiceAnswerMapper
import ru.quarevio.StaticChoiceEvent
import ru.quarevio.VariantIdsExtraData
import ru.quarevio.QuestionViewState as ExtraData
import ru.quarevio.WizardCallback
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

class QuestionStaticChoiceController(
    private val config: QuestionConfig,
    private val view: QuestionView,
    scope: CoroutineScope,
    private val wizardCallback: WizardCallback?,
    private val errorReporter: ErrorReporter
) : BaseQuestionController<Question.StaticChoiceQuestion, Answer.ChoiceAnswer, StaticChoiceEvent>(scope) {

    override fun getConfig() = config
    override fun getView() = view
    override fun getErrorReporter() = errorReporter
    override fun getAnswerMapper(): QuestionMapper = answerMapper
    private val hasError get() = hasError()

    /**
     * Lists the ids of the variants whose isChecked is true, in variant order.
     */
    override fun getExtraData(): ExtraData =
        VariantIdsExtraData(checkedVariantIds())
    private val answerMapper = StaticChoiceAnswerMapper

    /**
     * Holds the last non-null text per variant. setAnswer removes entries by index before adding,
     * so it keeps at most one entry per variant.
     */
    private val uncheckedAnswers = LinkedHashSet<Answer.ChoiceAnswer>()
    /**
     * Set to true after the first typed character is reported. Only restoreState can set it back
     * to false.
     */
    private var isTypingBegin = false

    override fun bindEvent(event: StaticChoiceEvent) {
        when (event) {
            is StaticChoiceEvent.TextChanged -> {
                if (!isTypingBegin) {
                    val key = event.input
                    val value = event.variantId
                    val prev = answers.firstOrNull { it.index == value }?.input
                    // Typing start counts only when the text grows against the stored answer of
                    // that variant. For example, stored "ab" and new "abc" reports "c". With no
                    // stored answer the previous length is 0, so any non-empty text counts.
                    if (key.length > (prev?.length ?: 0)) {
                        val char = key.lastOrNull()
                        if (char != null) {
                            wizardCallback?.let { callback ->
                                callback.onTypingBegin(getQuestion().id, char.toString(), getSettings())
                            }
                            isTypingBegin = true
                        }
                    }
                }
                // Compared before setAnswer runs. A variant with no answer and non-null input
                // counts as changed.
                val isAnswerChanged = answers.firstOrNull { it.index == event.variantId }?.input != event.input
                val shouldClearErrorState = hasError && isAnswerChanged
                // The error is cleared and the view refreshed at once, without waiting for the
                // debounce. Because of that, the action skips a second refresh.
                if (shouldClearErrorState) {
                    error = null
                    view.refresh()
                }
                // isChecked comes from whether the variant already has an answer, so typing alone
                // never checks or unchecks it.
                val action: (Boolean) -> Unit = { isImmediate ->
                    val isChecked = answers.firstOrNull { it.index == event.variantId } != null
                    setAnswer(event.variantId, isChecked, event.input, !isImmediate)
                    if (isAnswerChanged && !shouldClearErrorState) view.refresh()
                }
                // The onCancel path passes isImmediate true, so setAnswer stores the text without
                // pre-submit. The debounced path stores it with pre-submit.
                doDebounced(onCancel = { action(true) }) { action(false) }
            }
            is StaticChoiceEvent.CheckedChanged -> {
                setAnswer(event.variantId, event.checked, event.input, true)
                // Looks only at the first answer that has text. With no such answer the chain is
                // null, and null != false gives true. For example, a first text answer of "  "
                // gives false, so the error stays.
                val hasInput = answers.firstOrNull { it.input != null }?.input?.trim()?.isNotEmpty() != false
                if (hasError && hasInput) {
                    error = null
                }
                view.refresh()
            }
            is StaticChoiceEvent.Clicked -> {
                // Stores the answer and may pre-submit, but neither touches the error nor
                // refreshes the view.
                setAnswer(event.variantId, event.checked, event.input, true)
            }
        }
    }

    override fun hasAnswers(): Boolean {
        val selectedAnswer = findSelectedAnswer()
        // When a variant marked isSelected has an answer, that answer counts only with non-blank
        // text. Otherwise any answer counts.
        return selectedAnswer?.let { it.input?.trim()?.isNotEmpty() == true } ?: answers.isNotEmpty()
    }

    override fun isErrorEnabled(): Boolean = findSelectedAnswer() != null

    override fun findError(): QuestionError? {
        val checks = getQuestion().checks
        val standardError = checks.firstOrNull { it is QuestionError.Required }
        val inputError = checks.firstOrNull { it is QuestionError.InputRequired }
        // InputRequired wins only while a selected answer exists and the question defines that
        // check. Otherwise the result is Required, or null.
        return if (isErrorEnabled() && inputError != null) inputError else standardError
    }

    override fun saveState(): Parcelable = QuestionCheckboxTextState(
        isTypingBegin,
        uncheckedAnswers
    )

    /**
     * A null state or one of another type leaves the current state unchanged.
     */
    override fun restoreState(state: Parcelable?) {
        (state as? QuestionCheckboxTextState)?.let {
            isTypingBegin = it.isTypingBegin
            uncheckedAnswers.clear()
            uncheckedAnswers += it.uncheckedAnswers
        }
    }

    private fun replaceAnswer(answer: Answer.ChoiceAnswer) {
        // For SINGLE arity this removes every answer, so the new one is the only answer left.
        removeAnswer { it.index == answer.index || getQuestion().arity == Arity.SINGLE }
        addAnswer(answer)
    }

    fun findSelectedAnswer(): Answer.ChoiceAnswer? {
        val selectedVariantId = getQuestion().variants.firstOrNull { it.isSelected }?.id
        // Returns null when no variant is marked isSelected or that variant has no answer.
        return answers.firstOrNull { answer -> selectedVariantId?.let { answer.index == it } == true }
    }

    fun checkedVariantIds(): List<Int> =
        getQuestion().variants.filter { it.isChecked }.map { it.id }

    fun setAnswer(variantId: Int, isChecked: Boolean, input: String?, shouldPreSubmit: Boolean) {
        fun doPreSubmitWithDebounce(isAutoSubmit: Boolean) {
            if (!shouldPreSubmit) return
            // Answers with text pre-submit at once. Answers without text go through the debounce.
            if (input != null) {
                view.preSubmit(isAutoSubmit)
                return
            }
            doDebounced { view.preSubmit(isAutoSubmit) }
        }

        // A SINGLE question ignores unchecks, so its selection can only move to another variant.
        if (getQuestion().arity == Arity.SINGLE && !isChecked) return
        val existingAnswer = answers.firstOrNull { it.index == variantId }
        val hasAnswer = existingAnswer != null
        // Unchecking an unanswered variant, or passing an unknown variant id, returns before any
        // callback.
        if (!isChecked && !hasAnswer) return
        val variant = getQuestion().variants.firstOrNull { it.id == variantId } ?: return

        // Callbacks fire only when a variant changes between answered and unanswered. A text edit
        // on a checked variant fires none.
        if (isChecked && !hasAnswer) {
            wizardCallback?.let { callback ->
                callback.onVariantChecked(getQuestion().id, variant.id, null, getSettings())
            }
            if (wizardCallback != null) {
                wizardCallback?.onSelectionChanged(true, getSettings())
            }
        } else if (!isChecked && hasAnswer) {
            wizardCallback?.let { callback ->
                callback.onVariantUnchecked(getQuestion().id, variant.id, null, getSettings())
            }
            if (wizardCallback != null) {
                wizardCallback?.onSelectionChanged(false, getSettings())
            }
        }

        // A re-checked variant gets back the text it had before it was unchecked
        val answerInput = if (isChecked && !hasAnswer) {
            // For example, variant 3 unchecked with "foo" and later checked with null input gets
            // "foo" back.
            uncheckedAnswers.firstOrNull { it.index == variantId }?.input ?: input
        } else {
            input
        }
        val answer = Answer.ChoiceAnswer(variant.id, variant.title, answerInput)
        // The remembered text is replaced by the latest one. A null answerInput drops it.
        uncheckedAnswers.removeAll { it.index == variantId }
        if (answerInput != null) {
            uncheckedAnswers.add(answer)
        }

        // Auto-submit is suppressed for the variant marked isSelected.
        val isAutoSubmit = getQuestion().isAutoSubmit && !variant.isSelected
        if (getQuestion().arity == Arity.SINGLE) {
            replaceAnswer(answer)
            doPreSubmitWithDebounce(isAutoSubmit)
        } else {
            // A variant that is already checked in the question model is replaced rather than
            // added.
            if (isChecked && variantId in checkedVariantIds()) {
                replaceAnswer(answer)
                doPreSubmitWithDebounce(isAutoSubmit)
                return
            }
            if (isChecked && !hasAnswer) {
                addAnswer(answer)
                doPreSubmitWithDebounce(isAutoSubmit)
            } else if (!isChecked && existingAnswer != null) {
                removeAnswer(existingAnswer)
                doPreSubmitWithDebounce(isAutoSubmit)
            } else if (isChecked && existingAnswer != null && input != existingAnswer.input) {
                removeAnswer(existingAnswer)
                addAnswer(answer)
                doPreSubmitWithDebounce(isAutoSubmit)
            }
        }
    }

    data class QuestionCheckboxTextState(
        val isTypingBegin: Boolean,
        val uncheckedAnswers: Set<Answer.ChoiceAnswer>
    ) : Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the flag, then the count, then each answer. createFromParcel reads them back
            // in the same order, so the two must stay in step.
            dest.writeInt(if (isTypingBegin) 1 else 0)
            dest.writeInt(uncheckedAnswers.size)
            uncheckedAnswers.forEach { it.writeToParcel(dest, flags) }
        }

        companion object {
            @Suppress("UNUSED")
            @JvmField
            val CREATOR = object : Parcelable.Creator<QuestionCheckboxTextState> {
                override fun createFromParcel(source: Parcel): QuestionCheckboxTextState {
                    val isInput = source.readInt() != 0
                    val count = source.readInt()
                    // Keeps the parcel order, matching the LinkedHashSet it was saved from.
                    val inputAnswers = LinkedHashSet<Answer.ChoiceAnswer>(count)
                    for (i in 0 until count) {
                        inputAnswers.add(Answer.ChoiceAnswer.CREATOR.createFromParcel(source))
                    }
                    return QuestionCheckboxTextState(isInput, inputAnswers)
                }

                override fun newArray(size: Int): Array<QuestionCheckboxTextState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
