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
