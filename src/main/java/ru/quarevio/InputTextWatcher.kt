package ru.quarevio

import android.text.Editable
import android.text.TextWatcher

/** Tells [onTypingBegun] when the user starts typing into an empty field. */
class InputTextWatcher : TextWatcher {
    var onTypingBegun: (() -> Unit)? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (s.isNullOrEmpty() && after > 0) onTypingBegun?.invoke()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
