package ru.quarevio

import android.view.View
import android.view.ViewGroup

/** Sets the margins when the view's layout params have them; other params are left alone. */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}
