package ru.quarevio

import android.widget.LinearLayout

/** The views of a stopped order's placeholder. */
class NotStartedPlaceholderBinding(
    val root: LinearLayout
)
