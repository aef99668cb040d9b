/*
 * Maps a numeric id to an android.view.Gravity constant for text-field content.
 */
package ru.quarevio.client.core.designsystem.textfield.attrs

import android.view.Gravity

enum class TextFieldGravity(val id: Int, val gravity: Int) {
    CENTER_VERTICAL(0, Gravity.CENTER_VERTICAL),
    START(1, Gravity.START);

    companion object
}
