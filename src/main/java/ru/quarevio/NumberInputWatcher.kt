package ru.quarevio

import android.text.Editable
import android.text.TextWatcher

/** Keeps a field's text a number: digits with at most one decimal separator; anything else typed is dropped. */
class NumberInputWatcher(private val field: BaseTextField) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString() ?: return
        var separatorSeen = false
        val number = text.filter { char ->
            char.isDigit() || (char == '.' || char == ',') && !separatorSeen.also { separatorSeen = true }
        }
        if (number != text) {
            field.setText(number)
            field.setSelection(number.length)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
