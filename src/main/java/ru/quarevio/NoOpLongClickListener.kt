package ru.quarevio

import android.view.View

/** Takes a long click and does nothing with it, so no text-selection menu opens. */
object NoOpLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = true
}
