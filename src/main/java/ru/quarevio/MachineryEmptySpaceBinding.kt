package ru.quarevio

import android.view.View

/** The views of the machinery's space under the responses. */
class MachineryEmptySpaceBinding(
    val root: View
)
