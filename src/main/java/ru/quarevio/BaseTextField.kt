package ru.quarevio

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatEditText
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.attrs.TextFieldInputType

/**
 * A design-system text field: a row holding one edit text, drawn with the subclass's text
 * appearance, on a rounded background. android:text and android:hint are read from the layout.
 */
abstract class BaseTextField @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @get:JvmName("editText")
    val editTextView: EditText = AppCompatEditText(this.context).apply {
        background = null
        setTextAppearance(getTextAppearance())
    }

    val backgroundCornerRadius: Float =
        resources.getDimension(R.dimen.ds_text_field_corner_radius)

    var inputType: TextFieldInputType = TextFieldInputType.TEXT_CAP_SENTENCES
        set(value) {
            field = value
            setInputType(
                if (value.value and InputType.TYPE_MASK_CLASS == 0) InputType.TYPE_CLASS_TEXT or value.value else value.value
            )
        }

    val text: String?
        get() = editTextView.text?.toString()

    var inputFilters: Array<InputFilter>
        get() = editTextView.filters
        set(value) {
            editTextView.filters = value
        }

    var maxLines: Int
        get() = editTextView.maxLines
        set(value) {
            editTextView.maxLines = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = ViewUtils.createRipple(this, backgroundCornerRadius, false)
        val padding = resources.getDimensionPixelSize(R.dimen.ds_text_field_padding)
        setPadding(padding, padding, padding, padding)
        addView(editTextView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        inputType = TextFieldInputType.TEXT_CAP_SENTENCES
        editTextView.maxLines = 1
        val typedArray = this.context.obtainStyledAttributes(attrs, TEXT_ATTRS, defStyleAttr, 0)
        try {
            typedArray.getString(0)?.let(editTextView::setText)
            typedArray.getString(1)?.let(editTextView::setHint)
        } finally {
            typedArray.recycle()
        }
    }

    @StyleRes
    abstract fun getTextAppearance(): Int

    fun getEditTextView(): EditText = editTextView

    fun setText(text: CharSequence?) = editTextView.setText(text)

    fun setSelection(index: Int) = editTextView.setSelection(index)

    fun setInputType(type: Int) {
        editTextView.inputType = type
    }

    fun addTextChangedListener(watcher: TextWatcher) = editTextView.addTextChangedListener(watcher)

    fun configureEditText(block: EditText.() -> Unit) {
        editTextView.block()
    }

    fun setHint(hint: CharSequence?) = editTextView.setHint(hint)

    fun clearError() {
        editTextView.error = null
    }

    fun setEditorActionListener(listener: (actionId: Int, event: KeyEvent?) -> Boolean) =
        editTextView.setOnEditorActionListener { _, actionId, event -> listener(actionId, event) }

    /** Focuses the edit text and shows the keyboard, or takes the focus and the keyboard away. */
    fun focusAndShowKeyboard(requestFocus: Boolean) {
        if (requestFocus) {
            editTextView.requestFocus()
            ViewActions.showKeyboard(editTextView)
        } else {
            editTextView.clearFocus()
            ViewActions.hideKeyboard(editTextView)
        }
    }

    /** The field drawn in its error state (activated), or back in its normal one. */
    fun showError() {
        isActivated = true
    }

    fun showNormal() {
        isActivated = false
    }

    /** While the field's value loads, the field takes no input. */
    fun showProgress() {
        editTextView.isEnabled = false
    }

    fun hideProgress() {
        editTextView.isEnabled = true
    }

    fun setCursorVisibility(visible: Boolean) {
        editTextView.isCursorVisible = visible
    }

    /** Whether a tap on the edit text focuses it for typing; when off, the tap reaches the field's click listener only. */
    var isEditTextClickBehaviorEnabled: Boolean
        get() = editTextView.isFocusableInTouchMode
        set(value) {
            editTextView.isFocusableInTouchMode = value
            editTextView.isClickable = value
            editTextView.isLongClickable = value
        }

    private companion object {
        // Sorted by attribute id, as obtainStyledAttributes needs.
        val TEXT_ATTRS = intArrayOf(android.R.attr.text, android.R.attr.hint)
    }
}
