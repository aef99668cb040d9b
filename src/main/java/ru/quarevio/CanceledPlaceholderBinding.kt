package ru.quarevio

import android.widget.LinearLayout

/** The views of a finished order's placeholder. */
class CanceledPlaceholderBinding(
    val root: LinearLayout
)
