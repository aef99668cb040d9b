/*
 * Maps a numeric id to a LinearLayout width and weight for a text field's text.
 */
package ru.quarevio.client.core.designsystem.textfield.attrs

import android.widget.LinearLayout

enum class TextFieldTextWidthType(val id: Int, val width: Int, val weight: Float) {

    /**
     * Width 0 lets LinearLayout size FILL by its weight; WRAP_CONTENT takes no weight share.
     */
    FILL(0, 0, 9f),
    WRAP_CONTENT(1, LinearLayout.LayoutParams.WRAP_CONTENT, 0f);

    companion object
}
