/*
 * A BaseIconsTextField built with theme attribute ds_text_field_style_l, whose getTextAppearance
 * override returns the LRegularTextStyle style resource.
 */
package ru.quarevio.client.core.designsystem.textfield.icons

import android.content.Context
import android.util.AttributeSet

import ru.quarevio.BaseIconsTextField
import ru.quarevio.client.R

class LIconsTextField(
    context: Context,
    attrs: AttributeSet
) : BaseIconsTextField(context, attrs, R.attr.ds_text_field_style_l) {

    override fun getTextAppearance(): Int =
        R.style.LRegularTextStyle
}
