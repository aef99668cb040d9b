/*
 * A medium button on top of DefaultButton, styled by default from the ds_button_style_m theme
 * attribute. It uses the same MBoldLoader and MBoldTextView as MBoldActionButton and differs only
 * in that style attribute.
 */
package ru.quarevio.client.core.designsystem.button

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.quarevio.MBoldLoader
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.loaders.DefaultLoader
import ru.quarevio.client.core.designsystem.text.MBoldTextView

class MButton : DefaultButton {

    constructor(context: Context, attrs: AttributeSet?)
        : this(context, attrs, R.attr.ds_button_style_m)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    override fun createLoader(): DefaultLoader = MBoldLoader(context)

    override fun createTextView(): TextView = MBoldTextView(context)
}
