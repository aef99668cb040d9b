package ru.quarevio

import android.text.Html
import android.text.Spanned

object HtmlUtils {
    fun fromHtml(text: String): Spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}
