/*
 * Wraps a lambda so a URL span can hand its tapped link to it.
 */
package ru.quarevio

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt

class UrlClickCallback(private val call: (String) -> Unit) {
    fun onUrlClicked(url: String) = call(url)
}
