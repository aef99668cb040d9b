/*
 * A button that reads android:textStyle from its XML attributes and sends every typeface change
 * through resolveTypeface, which picks the typeface and style actually applied.
 */
package ru.quarevio.android.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import ru.quarevio.resolveTypeface

internal class CustomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?)
    : AppCompatButton(context, attrs, android.R.attr.buttonStyle) {

    var textStyle = Typeface.NORMAL

    init {
        // In the layout editor preview this is skipped, so textStyle stays NORMAL.
        if (!isInEditMode) {
            textStyle = attrs?.getAttributeIntValue(
                    "http://schemas.android.com/apk/res/android",
                    "textStyle", Typeface.NORMAL) ?: textStyle
            setTypeface(typeface, textStyle) // set provided style
        }
    }

    override fun setTypeface(typeface: Typeface?, style: Int) {
        // Only this view and the requested style reach resolveTypeface; the typeface argument is
        // not passed on.
        val (tf, st) = resolveTypeface(this, style)
        super.setTypeface(tf, st)
    }
}
