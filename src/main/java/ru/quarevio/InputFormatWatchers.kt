package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.text.method.ReplacementTransformationMethod
import android.widget.EditText

/** Shows the typed characters as they are: undoes the hiding that a numeric password input type brings. */
class InputTransformationMethod : ReplacementTransformationMethod() {
    override fun getOriginal() = CharArray(0)
    override fun getReplacement() = CharArray(0)
}

/** Keeps only digits in the field. */
class NumericTextWatcher(private val field: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val digits = s?.filter(Char::isDigit)?.toString() ?: return
        if (digits != s.toString()) field.setText(digits).also { field.setSelection(digits.length) }
    }
}

/** Keeps a phone number to a leading plus and digits. */
class PhoneTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        for (i in s.length - 1 downTo 0) {
            if (!s[i].isDigit() && !(i == 0 && s[i] == '+')) s.delete(i, i + 1)
        }
    }
}
