/*
 * Defines the extra-large radio button: it hands the XXL radio button style attribute to
 * SwitchRadiobuttonBase as the default style and returns an LRegularTextView from the
 * createTextView override.
 */
package ru.quarevio.client.core.designsystem.switchcomponent.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.quarevio.SwitchRadiobuttonBase
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.text.LRegularTextView

class XXLRadiobutton(
    context: Context,
    attrs: AttributeSet
) : SwitchRadiobuttonBase(
    context = context,
    attrs = attrs,
    defStyleAttr = R.attr.ds_radiobutton_style_xxl
) {
    override fun createTextView(): TextView = LRegularTextView(context)
}
