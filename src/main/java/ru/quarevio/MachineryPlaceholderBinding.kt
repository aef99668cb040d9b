package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout

/** The views of a hidden order with no responses. */
class MachineryPlaceholderBinding(
    val root: ConstraintLayout
)
