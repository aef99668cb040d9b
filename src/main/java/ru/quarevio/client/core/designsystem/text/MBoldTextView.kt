/*
 * A text view that defaults to theme attribute ds_text_style_m_bold; attributes may be null, and
 * callers may pass a different default style attribute.
 */
package ru.quarevio.client.core.designsystem.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import ru.quarevio.client.R

class MBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ds_text_style_m_bold
): AppCompatTextView(context, attrs, defStyleAttr)
