/*
 * Medium variant: uses ds_text_field_style_m as the default style attribute and gives
 * MRegularTextStyle to the prefix and suffix views.
 */
package ru.quarevio.client.core.designsystem.textfield.prefixsuffix

import android.content.Context
import android.util.AttributeSet

import ru.quarevio.client.R

class MPrefixSuffixTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : PrefixSuffixTextField(context, attrs, R.attr.ds_text_field_style_m) {
    override fun getTextAppearance() = R.style.MRegularTextStyle
}
