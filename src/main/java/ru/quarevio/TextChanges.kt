package ru.quarevio

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

/** Runs [action] with the new text after each change, typed or set in code. */
fun EditText.setOnTextChanged(action: (String) -> Unit) {
    doAfterTextChanged { action(it?.toString().orEmpty()) }
}
