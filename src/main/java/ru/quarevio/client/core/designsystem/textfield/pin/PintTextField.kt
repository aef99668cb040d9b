/*
 * Builds a four-slot PIN entry from an inflated layout: one EditText takes the input, and four
 * digit views with four placeholders show it. The init block looks up every child, fails fast if
 * any is absent, and builds the binding that all other members read. A PinTextWatcher is
 * registered on the EditText with this field, and applyPin redraws the slots and then notifies the
 * listener. setCorrectState only swaps the container background and leaves the digits alone.
 */
package ru.quarevio.client.core.designsystem.textfield.pin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.google.android.material.progressindicator.CircularProgressIndicator

import ru.quarevio.BlockLongClickListener
import ru.quarevio.NoActionModeCallback
import ru.quarevio.PinTextWatcher
import ru.quarevio.PintTextFieldBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.android.view.util.layoutInflater

class PintTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val binding: PintTextFieldBinding
    /**
     * Lazy because binding is assigned only in init. Indices 0 to 3 must match placeholderViews,
     * since showDigits walks both lists with the same index.
     */
    private val pinViews by lazy {
        listOf(
            binding.pinTextFieldPin1,
            binding.pinTextFieldPin2,
            binding.pinTextFieldPin3,
            binding.pinTextFieldPin4
        )
    }
    private val placeholderViews by lazy {
        listOf(
            binding.pinTextFieldPlaceholder1,
            binding.pinTextFieldPlaceholder2,
            binding.pinTextFieldPlaceholder3,
            binding.pinTextFieldPlaceholder4
        )
    }
    private val normalBackgroundRes: Int = R.drawable.ds_pin_text_field_bg
    private val errorBackgroundRes: Int = R.drawable.ds_pin_text_field_error_bg
    /**
     * Empty slots hold "", so two filled slots read back as a two-character string. Assigning goes
     * through applyPin, so it also notifies the listener.
     */
    var pin: String
        get() = pinViews.joinToString("") { (it as TextView).text }
        set(value) = applyPin(value)

    /**
     * When null, applyPin updates the views without any callback.
     */
    var pinEnteredListener: OnPinEnteredListener? = null

    init {
        // Passing this as the root with attachToRoot false lets the XML layout params resolve
        // against FrameLayout, and addView then keeps them.
        val view = layoutInflater().inflate(R.layout.pin_text_field, this, false)
        addView(view)
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val layout = view as ConstraintLayout

        // Fails the same way as a generated view binding when a required child is absent
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val editText = ViewBindings.findChildViewById<EditText>(view, R.id.pin_text_field_edit_text)
            ?: missingView(R.id.pin_text_field_edit_text)
        val pin1 = ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.pin_text_field_pin_1)
            ?: missingView(R.id.pin_text_field_pin_1)
        val pin2 = ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.pin_text_field_pin_2)
            ?: missingView(R.id.pin_text_field_pin_2)
        val pin3 = ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.pin_text_field_pin_3)
            ?: missingView(R.id.pin_text_field_pin_3)
        val pin4 = ViewBindings.findChildViewById<HeadlineTextView>(view, R.id.pin_text_field_pin_4)
            ?: missingView(R.id.pin_text_field_pin_4)
        val placeholder1 = ViewBindings.findChildViewById<View>(view, R.id.pin_text_field_placeholder_1)
            ?: missingView(R.id.pin_text_field_placeholder_1)
        val placeholder2 = ViewBindings.findChildViewById<View>(view, R.id.pin_text_field_placeholder_2)
            ?: missingView(R.id.pin_text_field_placeholder_2)
        val placeholder3 = ViewBindings.findChildViewById<View>(view, R.id.pin_text_field_placeholder_3)
            ?: missingView(R.id.pin_text_field_placeholder_3)
        val placeholder4 = ViewBindings.findChildViewById<View>(view, R.id.pin_text_field_placeholder_4)
            ?: missingView(R.id.pin_text_field_placeholder_4)
        val progress = ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.pint_text_field_progress)
            ?: missingView(R.id.pint_text_field_progress)

        // Arguments are positional and several share a type, so their order must match the
        // binding's constructor. The root layout fills both of the first two slots.
        binding = PintTextFieldBinding(
            layout,
            layout,
            editText,
            pin1,
            pin2,
            pin3,
            pin4,
            placeholder1,
            placeholder2,
            placeholder3,
            placeholder4,
            progress
        )

        with(binding.pinTextFieldEditText) {
            setCustomSelectionActionModeCallback(NoActionModeCallback())
            setOnLongClickListener(BlockLongClickListener.INSTANCE)
            // The watcher gets this field rather than the EditText.
            addTextChangedListener(PinTextWatcher(this@PintTextField))
        }
    }

    /**
     * true shows the normal background and false shows the error background.
     */
    fun setCorrectState(correctState: Boolean) {
        binding.pinTextFieldContainer.setBackgroundResource(
            if (correctState) normalBackgroundRes else errorBackgroundRes
        )
    }

    /**
     * Lengths 0 to 3 leave the trailing slots empty and call onPinChanged, and length 4 calls only
     * onPinFilled. For example, "73" shows 7 and 3, keeps placeholders 3 and 4 visible, and then
     * reports onPinChanged("73"). The views are updated before the callback runs. Any longer
     * string matches no branch, so nothing changes and no callback fires.
     */
    fun applyPin(pin: String) {
        when (pin.length) {
            0 -> showDigitsWithDefaults().apply { pinEnteredListener?.onPinChanged(pin) }
            1 -> showDigitsWithDefaults(pin[0]).apply { pinEnteredListener?.onPinChanged(pin) }
            2 -> showDigitsWithDefaults(pin[0], pin[1]).apply {
                pinEnteredListener?.onPinChanged(pin)
            }
            3 -> showDigitsWithDefaults(pin[0], pin[1], pin[2]).apply {
                pinEnteredListener?.onPinChanged(pin)
            }
            4 -> showDigits(pin[0], pin[1], pin[2], pin[3]).apply {
                pinEnteredListener?.onPinFilled(pin)
            }
        }
    }

    /**
     * Char.MIN_VALUE marks an empty slot, and the fourth slot is always empty here.
     */
    private fun showDigitsWithDefaults(
        first: Char = Char.MIN_VALUE,
        second: Char = Char.MIN_VALUE,
        third: Char = Char.MIN_VALUE,
    ) {
        showDigits(first, second, third, Char.MIN_VALUE)
    }

    /**
     * Char.MIN_VALUE becomes "" and shows that slot's placeholder. A filled slot hides its
     * placeholder with INVISIBLE, which keeps its space in the layout. Calling this directly skips
     * the listener.
     */
    fun showDigits(
        first: Char,
        second: Char,
        third: Char,
        forth: Char
    ) {
        val chars = listOf(first, second, third, forth).map {
            if (it == Char.MIN_VALUE) ""
            else it.toString()
        }
        chars.forEachIndexed { index, char ->
            placeholderViews[index].visibility = if (char.isEmpty()) VISIBLE else INVISIBLE
            pinViews[index].apply {
                visibility = VISIBLE
                text = char
            }
        }
    }

    /**
     * onPinChanged receives partial input of 0 to 3 characters, and onPinFilled receives all four.
     */
    interface OnPinEnteredListener {
        fun onPinFilled(pin: String)
        fun onPinChanged(currentEnteredPin: String)
    }

    companion object
}
