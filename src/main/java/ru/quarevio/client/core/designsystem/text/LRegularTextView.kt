/*
 * A text view that defaults to theme attribute ds_text_style_l_regular; @JvmOverloads adds Java
 * constructors of one to three arguments, so callers may override the style attribute.
 */
package ru.quarevio.client.core.designsystem.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import ru.quarevio.client.R

class LRegularTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ds_text_style_l_regular
): AppCompatTextView(context, attrs, defStyleAttr)
