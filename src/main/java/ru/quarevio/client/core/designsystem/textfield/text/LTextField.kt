/*
 * Specializes BaseTextField with the ds_text_field_style_l default style attribute and reports
 * LRegularTextStyle as its text appearance.
 */
package ru.quarevio.client.core.designsystem.textfield.text

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StyleRes
import ru.quarevio.BaseTextField
import ru.quarevio.client.R

class LTextField(context: Context, attrs: AttributeSet) : BaseTextField(context, attrs, R.attr.ds_text_field_style_l) {
    @StyleRes override fun getTextAppearance(): Int = R.style.LRegularTextStyle
}
