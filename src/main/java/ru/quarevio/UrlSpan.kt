package ru.quarevio

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

/** A link in a text: drawn in its colour (underlined or bold when asked), a tap reports its url. */
class UrlSpan(private val url: String, private val context: Context) : ClickableSpan() {
    var callback: UrlClickCallback? = null
    @ColorInt var color: Int = 0
    var isDrawUnderline = false
    var isDrawInBold = false

    override fun onClick(widget: View) {
        callback?.onUrlClicked(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = isDrawUnderline
        ds.isFakeBoldText = isDrawInBold
    }
}
