/*
 * Shows one free-entry answer of a static-choice question: a check box or radio button with a text
 * field and optional comments on either side. Every view lookup and the layout in create pick
 * checkbox or radio-button resources by visualType, so both must agree. User edits, checks and
 * focus loss go to callback()?.onAnswer as TextChanged, CheckedChanged or Clicked events. bindItem
 * treats the item returned by currentItem as the previous one. It compares each property and
 * touches only the views whose value changed, so the first bind, with no previous item, applies
 * everything.
 */
package ru.quarevio.android.wizard.impl.questions.staticchoice.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.CommentViewBinder as CommentUtils
import ru.quarevio.StaticChoiceEvent as FreeEntryChange
import ru.quarevio.ListItem
import ru.quarevio.NumberInputWatcher
import ru.quarevio.StaticChoiceFreeEntryItem
import ru.quarevio.SwitchComponentBase
import ru.quarevio.android.wizard.impl.objects.questions.FreeEntryType
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.text.LTextField
import ru.quarevio.client.core.designsystem.textfield.validation.TextFieldLimitLayout
import ru.quarevio.dimen as dimenPixels
import ru.quarevio.inflateView as inflate

internal class QuestionStaticChoiceFreeEntryViewHolder(
    view: View,
    private val visualType: StaticChoiceVisualType
) :
    BaseQuestionViewHolder(view) {

    /**
     * Looked up once on first use; the id must exist in the layout that create inflated for the
     * same visualType.
     */
    private val inputView: LTextField by lazy {
        itemView.findViewById<LTextField>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX)
                R.id.item_question_checkbox_free_entry_input_et
            else
                R.id.item_question_radio_button_free_entry_input_et
        )
    }

    private val limitView: TextFieldLimitLayout by lazy {
        itemView.findViewById<TextFieldLimitLayout>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX)
                R.id.item_question_checkbox_free_entry_input_validation_et
            else
                R.id.item_question_radio_button_free_entry_input_validation_et
        )
    }

    private val compoundButton: SwitchComponentBase by lazy {
        itemView.findViewById<SwitchComponentBase>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX)
                R.id.item_question_checkbox_free_entry_checkbox_cb
            else
                R.id.item_question_radio_button_free_entry_rb
        )
    }
    /**
     * First access inflates the ViewStub and replaces it in the hierarchy; lazy keeps that to a
     * single inflate.
     */
    private val rightCommentView: TextView by lazy {
        itemView.findViewById<ViewStub>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX)
                R.id.item_question_checkbox_free_entry_right_comment_stub
            else
                R.id.item_question_radio_button_free_entry_right_comment_stub
        ).inflate() as TextView
    }

    /**
     * Set once the comment has been bound, so a later hide touches an already inflated view
     * instead of inflating the stub just to hide it.
     */
    private var rightCommentShown = false
    private val leftCommentView: TextView by lazy {
        itemView.findViewById<ViewStub>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX)
                R.id.item_question_checkbox_free_entry_left_comment_stub
            else
                R.id.item_question_radio_button_free_entry_left_comment_stub
        ).inflate() as TextView
    }

    private var leftCommentShown = false
    private val additionalSpaceView: ViewStub by lazy {
        itemView.findViewById<ViewStub>(
            if (visualType == StaticChoiceVisualType.CHECK_BOX)
                R.id.item_question_checkbox_free_entry_additional_space
            else
                R.id.item_question_radio_button_free_entry_additional_space
        )
    }
    /**
     * Pixel paddings handed to CommentUtils.bind for both side comments.
     */
    private val startEndPadding = dimenPixels(R.dimen.wizard_comment_start_end_padding)
    private val topPadding = dimenPixels(R.dimen.wizard_comment_top_padding)
    private val bottomPadding = dimenPixels(R.dimen.wizard_comment_bottom_padding)

    /**
     * Kept so the same watcher instance can be detached when the input type changes away from
     * NUMBER.
     */
    private var numberWatcher: NumberInputWatcher? = null

    /**
     * Read inside bindItem before the new item takes effect, so there it stands for the previously
     * bound item.
     */
    private val item: ListItem? get() = currentItem

    /**
     * True only while bindItem sets the button state, so that programmatic change is not reported
     * as a user answer.
     */
    private var isBindingCheck = false

    init {
        inputView.editTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A null Editable is treated as the empty string.
                val text = editable?.toString().orEmpty()
                (item as StaticChoiceFreeEntryItem?)?.let {
                    // Text equal to the bound item's text is not reported; any other value is sent
                    // with the item's questionId and answerId.
                    if (it.text != text)
                        callback()?.onAnswer(
                            it.questionId, FreeEntryChange.TextChanged(it.answerId, text)
                        )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) = Unit
        })

        // The listener ignores changes made while isBindingCheck is true, and reports a user
        // change together with the field's current text.
        compoundButton.setOnCheckedChangeListener { _, checked ->
            if (isBindingCheck) return@setOnCheckedChangeListener
            (item as StaticChoiceFreeEntryItem?)?.let {
                if (it.checked != checked)
                    callback()?.onAnswer(
                        it.questionId,
                        FreeEntryChange.CheckedChanged(it.answerId, checked, inputView.text.toString())
                    )
            }
        }

        inputView.editTextView.setOnFocusChangeListener { _, hasFocus ->
            (item as StaticChoiceFreeEntryItem?)?.let {
                // Losing focus reports Clicked with the button state and text. Gaining focus
                // checks the button, which reaches the checked listener outside binding. For an
                // unchecked item this sends CheckedChanged(answerId, true, text).
                if (!hasFocus) {
                    callback()?.onAnswer(
                        it.questionId,
                        FreeEntryChange.Clicked(it.answerId, compoundButton.isChecked, inputView.text.toString())
                    )
                } else {
                    compoundButton.isChecked = true
                }
            }
        }
    }

    override fun bindItem(listItem: ListItem) {
        val newItem = listItem as StaticChoiceFreeEntryItem
        // Only this value switches the field to numeric input; every other inputType, null
        // included, gets plain text.
        val inputType = FreeEntryType.NUMBER

        val old = item as StaticChoiceFreeEntryItem?
        if (old == null && newItem.text == null || old?.text != newItem.text) {
            inputView.setText(newItem.text)
            // Cursor goes to the end, or to 0 when the text is null.
            inputView.setSelection(newItem.text?.length ?: 0)
        }

        if (old == null && newItem.hint == null || old?.hint != newItem.hint) {
            inputView.setHint(newItem.hint)
        }

        // A null old item never equals a Boolean, so the first bind always applies the state. The
        // flag stays true only around the assignment.
        if (old?.checked != newItem.checked) {
            isBindingCheck = true
            compoundButton.isChecked = newItem.checked
            isBindingCheck = false
            if (newItem.checked)
                inputView.focusAndShowKeyboard(true)
            else {
                // When unchecked, focus moves to the row before the keyboard request, taking it
                // off the field.
                itemView.requestFocus()
                inputView.focusAndShowKeyboard(false)
            }
        }
        // First bind without a comment: hide only an already inflated view, since this holder's
        // views may still show an earlier comment.
        if (old == null && newItem.rightComment == null) {
            if (rightCommentShown) {
                rightCommentView.visibility = View.GONE
            }
        } else if (old?.rightComment != newItem.rightComment) {
            if (newItem.rightComment != null) {
                CommentUtils.bind(
                    rightCommentView,
                    newItem.rightComment,
                    startEndPadding,
                    topPadding,
                    bottomPadding
                )
                rightCommentShown = true
            } else if (rightCommentShown) {
                rightCommentView.visibility = View.GONE
            }
        }
        if (old == null && newItem.leftComment == null) {
            if (leftCommentShown) {
                leftCommentView.visibility = View.GONE
            }
        } else if (old?.leftComment != newItem.leftComment) {
            if (newItem.leftComment != null) {
                CommentUtils.bind(
                    leftCommentView,
                    newItem.leftComment,
                    startEndPadding,
                    topPadding,
                    bottomPadding
                )
                leftCommentShown = true
            } else if (leftCommentShown) {
                leftCommentView.visibility = View.GONE
            }
        }

        // Same first-bind rule as text. Numeric mode attaches a new NumberInputWatcher and accepts
        // decimal numbers. Leaving it detaches the stored watcher.
        if (old == null && newItem.inputType == null || old?.inputType != newItem.inputType) {
            if (newItem.inputType == inputType) {
                numberWatcher = NumberInputWatcher(inputView).also { inputView.addTextChangedListener(it) }
                inputView.setInputType(
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            } else {
                numberWatcher?.let { inputView.editTextView.removeTextChangedListener(it) }
                inputView.setInputType(InputType.TYPE_CLASS_TEXT)
            }
        }

        // Check box or radio button and field are enabled together; a null old item forces this on
        // first bind.
        if (old?.enabled != newItem.enabled) {
            compoundButton.isEnabled = newItem.enabled
            inputView.isEnabled = newItem.enabled
        }

        // The extra spacing is VISIBLE or GONE, never INVISIBLE.
        if (old?.additionalSpaceVisible != newItem.additionalSpaceVisible) {
            additionalSpaceView.visibility =
                if (newItem.additionalSpaceVisible) View.VISIBLE else View.GONE
        }

        if (old?.highlighted != newItem.highlighted) {
            // Highlighted items get the limit layout's focused ripple as background; others get
            // the normal ripple.
            limitView.binding.root.background = if (newItem.highlighted)
                limitView.focusedRipple
            else
                limitView.normalRipple
        }
        if (old?.maxTextLength != newItem.maxTextLength) {
            // The length limit and the showLimitOn setting are forwarded to the limit layout only
            // when they change.
            limitView.maxTextLength = newItem.maxTextLength
        }
        if (old?.showLimitOn != newItem.showLimitOn) {
            limitView.showLimitTextOn = newItem.showLimitOn
        }
    }

    companion object {
        /**
         * Inflates the checkbox or radio-button layout and passes the same visualType on, so the
         * lazy lookups find their ids.
         */
        fun create(group: ViewGroup, visualType: StaticChoiceVisualType): QuestionStaticChoiceFreeEntryViewHolder {
            return QuestionStaticChoiceFreeEntryViewHolder(
                inflate(
                    group, if (visualType == StaticChoiceVisualType.CHECK_BOX)
                        R.layout.item_question_static_choice_checkbox_free_entry
                    else R.layout.item_question_static_choice_radio_button_free_entry
                ),
                visualType
            )
        }
    }
}
