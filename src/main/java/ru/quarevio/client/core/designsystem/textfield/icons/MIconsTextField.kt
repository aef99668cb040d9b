/*
 * A BaseIconsTextField built with theme attribute ds_text_field_style_m, whose getTextAppearance
 * override returns the MRegularTextStyle style resource.
 */
package ru.quarevio.client.core.designsystem.textfield.icons

import android.content.Context
import android.util.AttributeSet

import ru.quarevio.BaseIconsTextField
import ru.quarevio.client.R

class MIconsTextField(
    context: Context,
    attrs: AttributeSet
) : BaseIconsTextField(context, attrs, R.attr.ds_text_field_style_m) {

    override fun getTextAppearance(): Int =
        R.style.MRegularTextStyle
}
