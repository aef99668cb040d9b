/*
 * Action-styled DefaultButton whose label uses MRegularTextView and whose loader is MBoldLoader;
 * the two-argument constructor defaults to the ds_button_style_action theme attribute.
 */
package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.button.DefaultButton
import ru.quarevio.client.core.designsystem.loaders.DefaultLoader
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** The action button with regular text, beside MBoldActionButton. */
class ActionButton : DefaultButton {

    /**
     * Inflation from XML uses this constructor, so the action style applies unless a style
     * attribute is passed.
     */
    constructor(context: Context, attrs: AttributeSet?)
        : this(context, attrs, R.attr.ds_button_style_action)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr)

    override fun createLoader(): DefaultLoader = MBoldLoader(context)

    override fun createTextView(): TextView = MRegularTextView(context)
}
