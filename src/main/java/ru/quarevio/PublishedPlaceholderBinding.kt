package ru.quarevio

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of a published order's placeholder. */
class PublishedPlaceholderBinding(
    val root: ConstraintLayout,
    val subtitleContainer: LinearLayout
)
