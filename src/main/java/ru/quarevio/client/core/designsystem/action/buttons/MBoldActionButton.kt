/*
 * An action-style button on top of DefaultButton. The two-argument constructor takes its default
 * styling from the ds_button_style_action theme attribute. The factories supply an MBoldLoader for
 * the loading state and an MBoldTextView for the label.
 */
package ru.quarevio.client.core.designsystem.action.buttons

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.quarevio.MBoldLoader
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.button.DefaultButton
import ru.quarevio.client.core.designsystem.loaders.DefaultLoader
import ru.quarevio.client.core.designsystem.text.MBoldTextView

class MBoldActionButton : DefaultButton {

    constructor(context: Context, attrs: AttributeSet?)
        : this(context, attrs, R.attr.ds_button_style_action)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    override fun createLoader(): DefaultLoader = MBoldLoader(context)

    /**
     * DefaultButton's init can call this while this class is still being constructed, so it relies
     * only on context.
     */
    override fun createTextView(): TextView = MBoldTextView(context)
}
