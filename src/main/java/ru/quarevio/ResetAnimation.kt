package ru.quarevio

import android.view.View

/** Stops whatever animates the view and shows it as it stands, fully opaque. */
fun View.resetAnimation() {
    animate().cancel()
    clearAnimation()
    alpha = 1f
}
