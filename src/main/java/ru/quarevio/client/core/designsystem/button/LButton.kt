/*
 * A large button on top of DefaultButton. Its two-argument constructor takes default styling from
 * the ds_button_style_l theme attribute, and its factories supply an LLoader and an LBoldTextView.
 */
package ru.quarevio.client.core.designsystem.button

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.loaders.DefaultLoader
import ru.quarevio.client.core.designsystem.loaders.LLoader
import ru.quarevio.client.core.designsystem.text.LBoldTextView

class LButton : DefaultButton {

    constructor(context: Context, attrs: AttributeSet?)
        : this(context, attrs, R.attr.ds_button_style_l)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    override fun createLoader(): DefaultLoader = LLoader(context)

    /**
     * DefaultButton's init can call this before this class finishes constructing, so it uses only
     * context.
     */
    override fun createTextView(): TextView = LBoldTextView(context)
}
