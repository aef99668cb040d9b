/*
 * A text view styled from theme attribute ds_text_style_s_regular; the context-only constructor
 * passes null attributes, and neither constructor lets callers pick another default style.
 */
package ru.quarevio.client.core.designsystem.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import ru.quarevio.client.R

class SRegularTextView : AppCompatTextView {

    constructor(context: Context) :
            super(context, null, R.attr.ds_text_style_s_regular)

    constructor(context: Context, attrs: AttributeSet) :
            super(context, attrs, R.attr.ds_text_style_s_regular)
}
