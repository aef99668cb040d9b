package ru.quarevio

import android.widget.LinearLayout

/** The views of the empty responses list. */
class EmptyStateBinding(
    val root: LinearLayout
)
