/*
 * Handles a number-entry question in a wizard. Text edits and unit picks arrive as
 * NumberFieldEvent values in bindEvent, are parsed to Float, and become Answer.NumberAnswer
 * entries keyed by field index through setAnswer. The answers, error and debounce jobs come from
 * BaseQuestionController. This class adds a chosen unit and a once-per-session typing flag, both
 * saved and restored through QuestionNumberState. Typed text is stored after a debounce, while
 * NumberChanged cancels pending debounce jobs and stores at once; view updates go to the
 * PickerHelper via refresh and onAnswerChanged.
 */
package ru.quarevio.android.wizard.impl.questions.number.controller

import android.os.Parcel
import android.os.Parcelable
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale
import ru.quarevio.NumberFieldEvent
import ru.quarevio.ControllerEvent
import ru.quarevio.ErrorReporter
import ru.quarevio.NumberAnswerMapper
import ru.quarevio.NumberViewState
import ru.quarevio.PickerHelper
import ru.quarevio.WizardCallback
import ru.quarevio.QuestionMapper
import ru.quarevio.NumberUnit as QuestionUnit
import ru.quarevio.SlideState
import ru.quarevio.QuestionViewState
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.questions.Arity
import ru.quarevio.android.wizard.impl.objects.questions.Question
import ru.quarevio.android.wizard.impl.questions.base.BaseQuestionController

internal class QuestionNumberController(
    private val answerStorage: SlideState,
    private val questionListener: PickerHelper,
    scope: CoroutineScope,
    private val textInputHandler: WizardCallback?,
    private val commandRouter: ErrorReporter
) : BaseQuestionController<Question.NumberQuestion, Answer.NumberAnswer, NumberFieldEvent>(scope) {

    /**
     * Error display is enabled only for questions whose arity is SINGLE.
     */
    override fun isErrorEnabled(): Boolean =
         (getQuestion().arity == Arity.SINGLE)

    override fun getErrorReporter(): ErrorReporter = commandRouter

    override fun getConfig(): SlideState = answerStorage

    override fun getView(): PickerHelper = questionListener

    override fun getAnswerMapper(): QuestionMapper = eventSource

    /**
     * Set once the first character of a typing session has been reported. Nothing in this class
     * sets it back to false, and it survives saveState/restoreState, so the report is not repeated
     * after recreation.
     */
    private var isTypingBegin = false
    /**
     * Unit picked by the user; null means findCurrentUnit derives one from the stored answer or
     * the unit list.
     */
    private var currentUnit: QuestionUnit? = null

    override fun getExtraData(): QuestionViewState? {
            val unit = findCurrentUnit()
            return NumberViewState(unit, getQuestion().units)
        }

    /**
     * Saves the derived unit rather than the raw field, so a unit inferred from the answer is
     * pinned after restore.
     */
    override fun saveState(): Parcelable = QuestionNumberState(
        isTypingBegin, findCurrentUnit()
    )

    override fun restoreState(state: Parcelable?) {

        // Any other Parcelable, or null, leaves the current state untouched.
        if (state !is QuestionNumberState) return
        isTypingBegin = state.isTypingBegin
        currentUnit = state.currentUnit
    }

    // Falls back to the unit stored in the answer, otherwise to the last available unit
    private fun findCurrentUnit(): QuestionUnit? = currentUnit
        ?: if (answers.firstOrNull()?.unit != null) {
            // If the answer's unit id matches none of the question's units, find gives null here;
            // the last unit is used only when the first answer has no unit.
            getQuestion().units
                    .find { it.id == answers.firstOrNull()?.unit }
        } else {
            getQuestion().units.lastOrNull()
        }

    override fun bindEvent(event: NumberFieldEvent) {

        when (event) {
            is NumberFieldEvent.NumberChanged -> {
                // Pending debounced stores are cancelled before this value is stored with a view
                // refresh.
                cancelDebounceJobs()
                val value = parseNumber(event.text)
                val oldValue = answers.find<Answer.NumberAnswer> { it.index == event.index }?.number
                val isChanged = oldValue != value
                setAnswer(event.index, value, isChanged, true)
            }

            is NumberFieldEvent.TextTyped -> {
                // Reports the first typed character once per typing session
                if (!isTypingBegin) {
                    val oldValue =
                            answers.find<Answer.NumberAnswer> { it.index == event.index }?.number?.toString()
                    // Counts as a start only when the text grew past the stored number's string.
                    // With no answer, "7" (length 1 > 0) starts a session; with 12.0 stored
                    // ("12.0", length 4), "125" does not.
                    val typingBegin = event.text.length > (oldValue?.length ?: 0)
                    if (typingBegin) {
                        val charType = event.text.lastOrNull()
                        if (charType != null) {
                            if (textInputHandler != null) {
                                textInputHandler.onTypingBegin(
                                    getQuestion().id,
                                    charType.toString(),
                                    getSettings()
                                )
                            }
                            isTypingBegin = true
                        }
                    }
                }

                val intNumber = parseNumber(event.text)
                val oldValue = answers.find<Answer.NumberAnswer> { it.index == event.index }?.number
                val answerNumberChanged = oldValue != intNumber

                val hadError = hasError()
                // An error is cleared only when the number actually changed; the refresh done here
                // is then not repeated inside action.
                val shouldClearErrorState = hadError && answerNumberChanged
                if (shouldClearErrorState) {
                    error = null
                    questionListener.refresh()
                }

                // it is true when the debounce was cancelled: the answer is still stored, but
                // onAnswerChanged is skipped, since needRefresh is !it.
                val action: (Boolean) -> Unit = {
                    setAnswer(event.index, intNumber, answerNumberChanged, !it)
                    if (answerNumberChanged && !shouldClearErrorState) questionListener.refresh()
                }
                doDebounced(
                    onCancel = { action(true) },
                    action = { action(false) }
                )
            }

            is NumberFieldEvent.UnitSelected -> {
                val newUnit = getQuestion().units
                        .find { it.id == event.unit }

                val oldUnit = findCurrentUnit()
                val isChanged = (newUnit != oldUnit)
                // currentUnit is set before setAnswer so the rebuilt answer takes the new unit id;
                // an unknown event.unit gives null, which sends findCurrentUnit back to its
                // fallback.
                currentUnit = newUnit
                // Only an existing answer at this index is rebuilt; with isChanged true it is
                // removed and re-added with the same number and the new unit.
                answers.find<Answer.NumberAnswer> { it.index == event.index }?.also {
                    setAnswer(it.index, it.number, isChanged, true)
                }
                if (isChanged) questionListener.refresh()
            }
        }
    }

    /**
     * Locale.UK fixes '.' as the decimal mark and ',' as grouping, so "1,234.5" gives 1234.5
     * whatever the device locale; in a number without '.', a ',' is the decimal mark, so "1,5"
     * gives 1.5. On a ParseException, such as for an empty string, NumberUtils.parseFloat gets
     * the raw text.
     */
    private fun parseNumber(raw: String): Float? = try {
        // parse reads the longest valid leading part and ignores the rest, so "12abc" gives 12.
        NumberFormat.getInstance(Locale.UK).parse(if ('.' in raw) raw else raw.replace(',', '.'))?.toFloat()
    } catch (e: ParseException) {
        // Reached when no leading number parses, such as "" or "-", for which toFloatOrNull also
        // gives null.
        raw.toFloatOrNull()
    }

    private fun setAnswer(index: Int, value: Float?, isChanged: Boolean, needRefresh: Boolean) {
        // First match wins: a non-null value with no answer at the index adds one, a non-null
        // changed value replaces it, a null changed value removes it, and an unchanged value does
        // nothing. With 5.0 stored at index 0, value 5.0 and isChanged false, nothing is stored or
        // reported.
        when {
            (value != null) && !isAnswersContains { it.index == index } -> {
                addAnswer(Answer.NumberAnswer(index, value, findCurrentUnit()?.id))
                if (needRefresh) questionListener.onAnswerChanged()
            }

            ((value != null) && isChanged) -> {
                // Removed before adding so the index keeps a single answer.
                removeAnswer { it.index == index }
                addAnswer(Answer.NumberAnswer(index, value, findCurrentUnit()?.id))
                if (needRefresh) questionListener.onAnswerChanged()
            }

            ((value == null) && isChanged) -> {
                removeAnswer { it.index == index }
                if (needRefresh) questionListener.onAnswerChanged()
            }
        }
    }

    private val eventSource = NumberAnswerMapper

    /**
     * Restorable controller state, written and read in the same order: the typing flag as 1/0, a
     * presence int for the unit, then the unit's own parcel data when present.
     */
    data class QuestionNumberState(
        val isTypingBegin: Boolean,
        val currentUnit: QuestionUnit?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isTypingBegin) 1 else 0)
            if (currentUnit == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                currentUnit.writeToParcel(parcel, flags)
            }
        }

        /**
         * Named CREATOR so Android's Parcelable lookup finds a static CREATOR field on the class.
         */
        companion object CREATOR : Parcelable.Creator<QuestionNumberState> {
            override fun createFromParcel(
                parcel: Parcel
            ): QuestionNumberState = QuestionNumberState(
                isTypingBegin = parcel.readInt() != 0,
                currentUnit = if (parcel.readInt() == 0) {
                    null
                } else {
                    // Reads the unit data written by currentUnit.writeToParcel; the presence int
                    // read just before decides whether it is there.
                    QuestionUnit.CREATOR.createFromParcel(parcel)
                }
            )

            override fun newArray(size: Int): Array<QuestionNumberState?> = arrayOfNulls(size)
        }
    }

    companion object
}
