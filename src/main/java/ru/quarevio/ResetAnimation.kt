package ru.quarevio

import android.view.View

/** Stops the view's own animation and shows it as it stands, fully opaque; a list's item animator finishes its own work. */
fun View.resetAnimation() {
    clearAnimation()
    alpha = 1f
}
