/*
 * Defines the extra-large checkbox: it hands the XXL checkbox style attribute to
 * SwitchCheckboxBase as the default style and returns an LRegularTextView from the createTextView
 * override.
 */
package ru.quarevio.client.core.designsystem.switchcomponent.checkbox

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.quarevio.SwitchCheckboxBase
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.LRegularTextView

class XXLCheckbox(
    context: Context,
    attrs: AttributeSet
) : SwitchCheckboxBase(
    context = context,
    attrs = attrs,
    defStyleAttr = R.attr.ds_checkbox_style_xxl
) {
    override fun createTextView(): TextView = LRegularTextView(context)

}
