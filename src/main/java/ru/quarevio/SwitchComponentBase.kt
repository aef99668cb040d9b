/*
 * Lays out a compound button and its label in one horizontal row, with subclasses supplying both
 * views. Init builds them through the lazy fields, adds them, applies the layout's checked and
 * text attributes, and sends every row tap to the button. Checked state, text, enabled state and
 * the change listener all pass straight to these two views.
 */
package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A check box or radio button with its label beside it: a tap anywhere on the row toggles it.
 * android:text and android:checked are read from the layout.
 */
abstract class SwitchComponentBase(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Called from init while the base constructor runs, before any subclass property is set, so it
     * may rely only on context.
     */
    abstract fun createTextView(): TextView

    protected abstract fun createButton(): CompoundButton

    private val button: CompoundButton by lazy { createButton() }
    private val label: TextView by lazy { createTextView() }

    var isChecked: Boolean
        get() = button.isChecked
        set(value) {
            button.isChecked = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        setOnClickListener { button.toggle() }
        val typedArray = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0)
        try {
            // The indices follow ATTRS: 0 is checked and 1 is text. No change listener exists yet,
            // so none fires.
            button.isChecked = typedArray.getBoolean(0, false)
            label.text = typedArray.getString(1)
        } finally {
            typedArray.recycle()
        }
    }

    fun setText(text: CharSequence?) {
        label.text = text
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) =
        button.setOnCheckedChangeListener(listener)

    /**
     * LinearLayout doesn't pass its enabled state on to its children.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        button.isEnabled = enabled
        label.isEnabled = enabled
    }

    private companion object {
        // Sorted by attribute id, as obtainStyledAttributes needs.
        val ATTRS = intArrayOf(android.R.attr.checked, android.R.attr.text)
    }
}
