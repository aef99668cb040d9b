/*
 * Maps a numeric id to an InputType bit mask for text fields. NUMBER_DECIMAL and TEXT_MULTILINE
 * combine a type class with a flag; the first three entries carry only flag or variation bits.
 */
package ru.quarevio.client.core.designsystem.textfield.attrs

import android.text.InputType

enum class TextFieldInputType(val id: Int, val value: Int) {
    TEXT_CAP_SENTENCES(0, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES),
    TEXT_EMAIL_ADDRESS(1, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
    TEXT_NAME(2, InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS),
    NUMBER_DECIMAL(3, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL),
    TEXT_MULTILINE(4, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE);

    companion object
}
