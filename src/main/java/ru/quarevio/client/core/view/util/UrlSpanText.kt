package ru.quarevio.client.core.view.util

import android.content.Context
import android.text.SpannableStringBuilder

/**
 * The text with [forms2] made a link to [forms]; the link takes [linkColor] when [sameColor] is
 * set, else the text's link colour.
 */
fun String.applyUrlSpan(
    forms: String,
    forms2: String,
    linkColor: Int,
    sameColor: Boolean,
    showUnderline: Boolean,
    context: Context,
    call: (text: String) -> Unit,
): CharSequence = SpannableStringBuilder(this).apply {
    val color = if (sameColor) linkColor else context.getColor(android.R.color.holo_blue_dark)
    applyUrlSpan(forms, forms2, color, showUnderline, false, context, call)
}
