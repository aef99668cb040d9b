package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout

/** The views of the responses placeholder. */
class PlaceholderBinding(
    val root: ConstraintLayout
)
