package ru.quarevio.client.features.paywall.list.holders

import android.graphics.Typeface
import android.widget.TextView

/** Sets the text in the bold face of its font. */
fun TextView.applyBoldTypeface() {
    setTypeface(typeface, Typeface.BOLD)
}
