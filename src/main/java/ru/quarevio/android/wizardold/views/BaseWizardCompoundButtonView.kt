/*
 * Creates one compound button per question answer, leaving creation and placement to the subclass,
 * and finds the buttons again by answer id in itemViews. Checking a button clears the error,
 * switches the free-entry field for a free-entry answer and calls every answer listener. The
 * response and isAnswered are read back from the checked states. A free-entry answer takes the
 * field's current text as its value.
 */
package ru.quarevio.android.wizardold.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import ru.quarevio.AnswerOption
import ru.quarevio.ErrorBehavior
import ru.quarevio.InputTextWatcher
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseItem
import ru.quarevio.android.view.CustomEditText
import ru.quarevio.android.wizardold.objects.Requirement
import ru.quarevio.android.wizardold.objects.Setting
import ru.quarevio.android.wizardold.objects.SlideCustomization

/**
 * A question answered by checking buttons, one a question answer; an answer marked free entry
 * takes its value from the free-entry field.
 */
abstract class BaseWizardCompoundButtonView(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : BaseWizardView(context, attrs, defStyle) {

    /**
     * A plain list of callbacks. bindAnswer calls each one with the answer and its new checked
     * state, in the order they were added.
     */
    class AnswerCheckedEvent {
        val listeners = mutableListOf<(AnswerOption, Boolean) -> Unit>()
    }

    abstract val freeEntryViewId: Int
    abstract val suffixViewId: Int
    abstract val errorTextViewId: Int

    /**
     * Maps answer id to button in insertion order. Every lookup by id here (enabled state,
     * setItemChecked, response, isAnswered) reads it, and an unknown id finds nothing.
     */
    val itemViews = LinkedHashMap<String, CompoundButton>()
    val answerCheckedEvent = AnswerCheckedEvent()

    /**
     * Found through FreeEntryProvider on each access and asserted non-null, so the layout must
     * contain the field or any use throws.
     */
    val freeEntry: CustomEditText get() = FreeEntryProvider(this)()!!

    abstract fun createCompoundButton(): CompoundButton

    abstract fun addCheckBoxItem(button: CompoundButton, answer: AnswerOption, response: ResponseItem?)

    override fun inflateContent() {
        question.answers.forEach { answer ->
            addCheckBoxItem(createCompoundButton(), answer, question.defaultAnswers.firstOrNull { it.id == answer.id })
        }
        // Visible only if some answer allows free entry. Enabled at the start only if such an
        // answer's button is already checked.
        freeEntry.visibility = if (question.answers.any { it.freeEntry }) View.VISIBLE else View.GONE
        freeEntry.isEnabled = question.answers.any { it.freeEntry && itemViews[it.id]?.isChecked == true }
        freeEntry.doAfterTextChanged { FreeEntryInitListener(this)(it.toString()) }
        freeEntry.addTextChangedListener(freeEntryWatcher)
        freeEntry.setOnEditorActionListener { _, _, _ ->
            freeEntryCompletedListener?.invoke(freeEntry.text.toString())
            // Returning false leaves the action to the field's default handling after the listener
            // has the text.
            false
        }
        SuffixViewProvider(this)()?.apply {
            text = question.customization.getSetting(Setting.Type.INPUT_SUFFIX)?.value
            // The suffix is hidden when the setting is missing or empty. With no suffix view,
            // nothing happens.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun bindAnswer(answer: AnswerOption, button: CompoundButton, container: LinearLayout) {
        button.id = View.generateViewId()
        button.text = answer.name
        button.setOnCheckedChangeListener { _, checked ->
            clearError()
            // Unchecking a free-entry answer disables the field again. Other answers leave the
            // field alone.
            if (answer.freeEntry) freeEntry.isEnabled = checked
            answerCheckedEvent.listeners.forEach { it(answer, checked) }
        }
    }

    private val freeEntryWatcher = InputTextWatcher()
    private var freeEntryCompletedListener: ((String) -> Unit)? = null

    fun setOnFreeEntryTypingBegunListener(listener: () -> Unit) {
        freeEntryWatcher.onTypingBegun = listener
    }

    /** The user finished the free-entry field (the keyboard's action): [listener] gets its text. */
    fun setFreeEntryCompletedListener(listener: (String) -> Unit) {
        freeEntryCompletedListener = listener
    }

    fun setItemChecked(id: String, checked: Boolean) {
        itemViews[id]?.isChecked = checked
    }

    fun setFreeEntryValue(value: String?) {
        freeEntry.setText(value)
    }

    fun resetErrorBehavior() = clearError()

    override val response: QuestionResponse?
        get() = question.answers.filter { itemViews[it.id]?.isChecked == true }
            .map { ResponseItem(it.id, if (it.freeEntry) freeEntry.text?.toString() else null) }
            .takeIf { it.isNotEmpty() }
            ?.let { QuestionResponse(question.id, it) }

    override fun isAnswered() = itemViews.values.any { it.isChecked }

    override val errorBehavior: ErrorBehavior
        get() = object : ErrorBehavior {
            override val errorText = question.requirement.checks[Requirement.CheckType.REQUIRED]
            override val view: View = rootContainer
            override val slideCustomization: SlideCustomization? = this@BaseWizardCompoundButtonView.slideCustomization
            override val errorTextView: TextView? = ErrorTextViewProvider(this@BaseWizardCompoundButtonView)()

            override fun showError() {}

            override fun hideError() {}
        }
}
