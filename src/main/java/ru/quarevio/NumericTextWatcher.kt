/*
 * Strips every non-digit from an EditText after each edit.
 */
package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.text.method.ReplacementTransformationMethod
import android.widget.EditText

/** Keeps only digits in the field. */
class NumericTextWatcher(private val field: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val digits = s?.filter(Char::isDigit)?.toString() ?: return
        // Rewrites only when something was removed; setText runs this watcher again, and that
        // second pass finds nothing to strip, so it stops. The cursor moves to the end.
        if (digits != s.toString()) field.setText(digits).also { field.setSelection(digits.length) }
    }
}
