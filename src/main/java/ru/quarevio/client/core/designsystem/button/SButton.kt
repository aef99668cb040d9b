/*
 * A small button on top of DefaultButton. Its two-argument constructor takes default styling from
 * the ds_button_style_s theme attribute, and its factories supply an SLoader and an SBoldTextView.
 */
package ru.quarevio.client.core.designsystem.button

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.quarevio.SLoader
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.loaders.DefaultLoader
import ru.quarevio.client.core.designsystem.text.SBoldTextView

class SButton : DefaultButton {

    constructor(context: Context, attrs: AttributeSet?)
        : this(context, attrs, R.attr.ds_button_style_s)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    override fun createLoader(): DefaultLoader = SLoader(context)

    /**
     * DefaultButton's init may call this during construction, so it relies only on context.
     */
    override fun createTextView(): TextView = SBoldTextView(context)
}
