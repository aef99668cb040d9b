/*
 * Four-digit PIN entry that reads digits from one EditText and mirrors them into four text cells,
 * with an underline under each empty cell. Each text change goes through applyPin, which fills the
 * cells via fillPins and tells the listener about partial or complete input; getPin reads the
 * digits back from the cells. The binding is built during construction before init wires the
 * EditText, and the cell and line lists are filled lazily from it on first use.
 */
package ru.quarevio.client.core.view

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
import androidx.viewbinding.ViewBindings
import ru.quarevio.PinBinding
import ru.quarevio.ViewColors
import ru.quarevio.ViewUtils
import ru.quarevio.client.R

class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var pinEnteredListener: PinEnteredListener? = null
    /**
     * Both colours are resolved once at construction; setPinColor only picks between them.
     */
    val notifyRedColor = ViewColors.getColor(this, R.color.view_notify_red)
    val darkTextColor = ViewColors.getColor(this, R.color.view_text_dark)
    val binding: PinBinding = run {
        val view = ViewUtils.layoutInflater(this).inflate(R.layout.view_v_pin, this, false)
        addView(view)
        // Fails with the resource name of the child view that could not be found
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val pinCode = ViewBindings.findChildViewById<EditText>(view, R.id.et_pin_code)
            ?: missingView(R.id.et_pin_code)
        val pin1 = ViewBindings.findChildViewById<CustomTextView>(view, R.id.tv_pin_1)
            ?: missingView(R.id.tv_pin_1)
        val pin2 = ViewBindings.findChildViewById<CustomTextView>(view, R.id.tv_pin_2)
            ?: missingView(R.id.tv_pin_2)
        val pin3 = ViewBindings.findChildViewById<CustomTextView>(view, R.id.tv_pin_3)
            ?: missingView(R.id.tv_pin_3)
        val pin4 = ViewBindings.findChildViewById<CustomTextView>(view, R.id.tv_pin_4)
            ?: missingView(R.id.tv_pin_4)
        val line1 = ViewBindings.findChildViewById<View>(view, R.id.v_bottom_line_1)
            ?: missingView(R.id.v_bottom_line_1)
        val line2 = ViewBindings.findChildViewById<View>(view, R.id.v_bottom_line_2)
            ?: missingView(R.id.v_bottom_line_2)
        val line3 = ViewBindings.findChildViewById<View>(view, R.id.v_bottom_line_3)
            ?: missingView(R.id.v_bottom_line_3)
        val line4 = ViewBindings.findChildViewById<View>(view, R.id.v_bottom_line_4)
            ?: missingView(R.id.v_bottom_line_4)
        PinBinding(view as ConstraintLayout, pinCode, pin1, pin2, pin3, pin4, line1, line2, line3, line4)
    }

    /**
     * Index i in pins and lines refers to the same cell, which fillPins relies on.
     */
    private val pins by lazy {
        listOf(binding.tvPin1, binding.tvPin2, binding.tvPin3, binding.tvPin4)
    }
    private val lines by lazy {
        listOf(binding.vBottomLine1, binding.vBottomLine2, binding.vBottomLine3, binding.vBottomLine4)
    }

    init {
        // With this callback the selection action mode is aborted, and the long-click listener
        // below returns true so long presses are consumed.
        binding.etPinCode.customSelectionActionModeCallback = PinActionModeCallback()
        binding.etPinCode.setOnLongClickListener { true }
        binding.etPinCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    applyPin(it.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Lengths 0 to 3 report onPinChanged and 4 reports onPinComplete; longer input matches no
     * branch, so the cells and listener are left unchanged. For example, "12" shows 1 and 2, with
     * lines under cells 3 and 4 only.
     */
    fun applyPin(enteredPin: String) {
        when (enteredPin.length) {
            0 -> {
                fillPins()
                pinEnteredListener?.onPinChanged(enteredPin)
            }

            1 -> {
                fillPins(enteredPin[0])
                pinEnteredListener?.onPinChanged(enteredPin)
            }

            2 -> {
                fillPins(enteredPin[0], enteredPin[1])
                pinEnteredListener?.onPinChanged(enteredPin)
            }

            3 -> {
                fillPins(enteredPin[0], enteredPin[1], enteredPin[2])
                pinEnteredListener?.onPinChanged(enteredPin)
            }

            4 -> {
                fillPins(enteredPin[0], enteredPin[1], enteredPin[2], enteredPin[3])
                pinEnteredListener?.onPinComplete(enteredPin)
            }
        }
    }

    // A '\u0000' char leaves its pin empty and shows the bottom line under it
    fun fillPins(
        c0: Char = '\u0000',
        c1: Char = '\u0000',
        c2: Char = '\u0000',
        c3: Char = '\u0000'
    ) {
        // Each char maps to its cell by position; a visible line marks an empty cell, and the cell
        // itself is made visible even when empty.
        listOf(c0, c1, c2, c3)
            .map { if (it == '\u0000') "" else it.toString() }
            .forEachIndexed { i, pin ->
                lines[i].visibility = if (pin.isEmpty()) VISIBLE else INVISIBLE
                pins[i].visibility = VISIBLE
                pins[i].text = pin
            }
    }

    fun setPinColor(dark: Boolean) {
        pins.forEach {
            it.setTextColor(if (dark) darkTextColor else notifyRedColor)
        }
    }

    /**
     * Only the cells and the listener are updated; the EditText text is not changed.
     */
    fun setPin(pin: String) {
        applyPin(pin)
    }

    companion object

    /**
     * Empty cells add nothing, so after applyPin("12") this returns "12".
     */
    fun getPin(): String = pins.joinToString("") { it.text }

    /**
     * Every callback declines, so no action mode menu is created for the PIN field.
     */
    class PinActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    /**
     * onPinChanged gets each length from 0 to 3, onPinComplete only the 4-character pin.
     */
    interface PinEnteredListener {
        fun onPinComplete(pin: String)
        fun onPinChanged(pin: String)
    }
}
