/*
 * Shows a four-digit PIN as four separate character views, fed from a single EditText, with an
 * underline under each empty slot. The constructor inflates the layout, checks that every child
 * view exists and keeps them in a binding. A text watcher on the EditText sends each new value to
 * distributePin. distributePin fills the slots through fillPins and tells pinEnteredListener
 * whether the PIN is complete. Assigning pin runs the same distributePin path, and setPinColor
 * recolours the digits.
 */
package ru.quarevio.android.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ru.quarevio.NoOpLongClickListener
import ru.quarevio.PinViewBinding
import ru.quarevio.android.view.util.layoutInflater
import ru.quarevio.client.R

class PinView : ConstraintLayout {

    /**
     * Both colours are read once at construction; setPinColor only switches between them.
     */
    private val notifyRedColor = ContextCompat.getColor(context, R.color.view_notify_red)
    private val darkTextColor = ContextCompat.getColor(context, R.color.view_text_dark)

    private val pinBinding: PinViewBinding

    /**
     * Lazy because property initializers run before the constructor body assigns pinBinding, so
     * reading the binding eagerly here would fail. Both lists run from slot 1 to slot 4, and
     * fillPins indexes them by the same position.
     */
    private val pinsLazy = lazy { listOf(pinBinding.pin1, pinBinding.pin2, pinBinding.pin3, pinBinding.pin4) }
    private val linesLazy = lazy { listOf(pinBinding.line1, pinBinding.line2, pinBinding.line3, pinBinding.line4) }
    private val lines: List<View> by linesLazy
    private val pins: List<CustomTextView> by pinsLazy

    /**
     * Called after every change whose length is 0 to 4; while it is null, changes are shown but
     * not reported.
     */
    var pinEnteredListener: PinEnteredListener? = null

    /**
     * Reads back what the slots show, not the EditText. Empty slots hold an empty string, so after
     * "12" the getter returns "12", not a four-character value.
     */
    var pin: String
        get() = pins.joinToString("") { it.text }
        set(value) {
            // Updates the slots and notifies the listener, but does not write into the EditText.
            distributePin(value)
        }

    /**
     * Delegates with a default style of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Inflated without attaching and then added, so the layout's root becomes the single child
        // of this view.
        val view = layoutInflater().inflate(R.layout.view_v_pin_old, this, false)
        addView(view)

        // Every view of the layout is required
        val pinCode = view.findViewById<EditText>(R.id.et_pin_code)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.et_pin_code))
        val pin1 = view.findViewById<CustomTextView>(R.id.tv_pin_1)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_pin_1))
        val pin2 = view.findViewById<CustomTextView>(R.id.tv_pin_2)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_pin_2))
        val pin3 = view.findViewById<CustomTextView>(R.id.tv_pin_3)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_pin_3))
        val pin4 = view.findViewById<CustomTextView>(R.id.tv_pin_4)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_pin_4))
        val line1 = view.findViewById<View>(R.id.v_bottom_line_1)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.v_bottom_line_1))
        val line2 = view.findViewById<View>(R.id.v_bottom_line_2)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.v_bottom_line_2))
        val line3 = view.findViewById<View>(R.id.v_bottom_line_3)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.v_bottom_line_3))
        val line4 = view.findViewById<View>(R.id.v_bottom_line_4)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.v_bottom_line_4))
        // The cast throws if the layout's root is not a ConstraintLayout.
        pinBinding = PinViewBinding(view as ConstraintLayout, pinCode, pin1, pin2, pin3, pin4, line1, line2, line3, line4)

        pinBinding.etPinCode.apply {
            // SelectionCallback returns false from onCreateActionMode, which stops the
            // text-selection action mode from starting, so no copy or paste menu appears on the
            // input.
            customSelectionActionModeCallback = SelectionCallback()
            setOnLongClickListener(NoOpLongClickListener)

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Runs after each edit, so every keystroke and deletion redraws all four slots.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.let { distributePin(it.toString()) }
                }
            })
        }
    }

    /**
     * Lengths 0 to 3 fill the leading slots and report an incomplete PIN, and exactly 4 fills all
     * slots and reports the value. A longer value matches no branch, so the slots and the listener
     * are left as they were.
     */
    private fun distributePin(value: String) {
        when (value.length) {
            0 -> {
                fillPins()
                pinEnteredListener?.onPinIncomplete()
            }
            1 -> {
                fillPins(first = value[0])
                pinEnteredListener?.onPinIncomplete()
            }
            2 -> {
                fillPins(first = value[0], second = value[1])
                pinEnteredListener?.onPinIncomplete()
            }
            3 -> {
                fillPins(first = value[0], second = value[1], third = value[2])
                pinEnteredListener?.onPinIncomplete()
            }
            4 -> {
                fillPins(value[0], value[1], value[2], value[3])
                pinEnteredListener?.onPinEntered(value)
            }
        }
    }

    /**
     * Missing arguments default to EMPTY_CHAR, so fillPins(first = '7') shows "7" in slot 1 and
     * clears slots 2 to 4. For each slot, an empty symbol shows its underline and a filled one
     * hides it while keeping its space. The digit view itself always stays visible.
     */
    private fun fillPins(
        first: Char = EMPTY_CHAR,
        second: Char = EMPTY_CHAR,
        third: Char = EMPTY_CHAR,
        forth: Char = EMPTY_CHAR
    ) {
        listOf(first, second, third, forth)
            .map { if (it == EMPTY_CHAR) EMPTY_STRING else it.toString() }
            .forEachIndexed { index, symbol ->
                lines[index].visibility = if (symbol.isEmpty()) View.VISIBLE else View.INVISIBLE
                pins[index].visibility = View.VISIBLE
                pins[index].text = symbol
            }
    }

    /**
     * true selects the dark text colour and false the red notify colour; only the digit views
     * change, and the underlines keep theirs.
     */
    fun setPinColor(isStock: Boolean) {
        val color = if (isStock) darkTextColor else notifyRedColor
        pins.forEach { it.setTextColor(color) }
    }

    interface PinEnteredListener {
        fun onPinEntered(pin: String)
        fun onPinIncomplete()
    }

    /**
     * Every callback refuses: the mode is never created and no menu item is handled.
     */
    class SelectionCallback : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) = Unit
    }

    companion object {
        /**
         * Marks an unfilled slot in fillPins; it maps to EMPTY_STRING and so never reaches the
         * screen.
         */
        private const val EMPTY_CHAR = '\u0000'
        private const val EMPTY_STRING = ""
    }
}
