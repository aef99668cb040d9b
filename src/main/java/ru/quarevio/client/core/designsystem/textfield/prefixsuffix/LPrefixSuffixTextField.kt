/*
 * Large variant: uses ds_text_field_style_l as the default style attribute and gives
 * LRegularTextStyle to the prefix and suffix views.
 */
package ru.quarevio.client.core.designsystem.textfield.prefixsuffix

import android.content.Context
import android.util.AttributeSet

import ru.quarevio.client.R

class LPrefixSuffixTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : PrefixSuffixTextField(context, attrs, R.attr.ds_text_field_style_l) {
    override fun getTextAppearance() = R.style.LRegularTextStyle
}
