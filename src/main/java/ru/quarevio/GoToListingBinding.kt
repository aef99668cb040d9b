package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout

/** The views of the row that leads to choosing a specialist. */
class GoToListingBinding(
    val root: ConstraintLayout
)
