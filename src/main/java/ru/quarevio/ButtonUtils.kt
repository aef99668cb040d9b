/*
 * Gives a text view the text and colours of one of four button styles, resolving the style's
 * colour resources against the view's own context.
 */
package ru.quarevio

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import ru.quarevio.client.R

/** Gives a text view drawn as a button its text and the colours of its style. */
object ButtonUtils {

    enum class Style(@ColorRes val background: Int, @ColorRes val text: Int) {
        PRIMARY(R.color.button_black, R.color.pr_white),
        SECONDARY(R.color.button_silver, R.color.text_black),
        LINK(android.R.color.transparent, R.color.text_dark),
        DISABLED(R.color.button_silver, R.color.text_grey)
    }

    /**
     * Only DISABLED turns the view off, and every other style turns it back on, so one call sets
     * the enabled state either way.
     */
    fun setup(button: TextView, title: String, style: Style) {
        button.text = title
        button.setBackgroundColor(ContextCompat.getColor(button.context, style.background))
        button.setTextColor(ContextCompat.getColor(button.context, style.text))
        button.isEnabled = style != Style.DISABLED
    }
}
