/*
 * Cleans the field after each edit; the other two callbacks do nothing.
 */
package ru.quarevio

import android.text.Editable
import android.text.TextWatcher
import android.text.method.ReplacementTransformationMethod
import android.widget.EditText

/** Keeps a phone number to a leading plus and digits. */
class PhoneTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        // Goes backwards so a deletion never shifts characters that are not yet checked: "+7(9"
        // becomes "+79".
        for (i in s.length - 1 downTo 0) {
            // Each delete reenters this watcher and may shorten the text, so i is checked against
            // the current length.
            if (i < s.length && !s[i].isDigit() && !(i == 0 && s[i] == '+')) s.delete(i, i + 1)
        }
    }
}
