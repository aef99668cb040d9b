package ru.quarevio

import android.widget.FrameLayout

/** The views of the button that loads more chats. */
class ShowMoreButtonBinding(
    val root: FrameLayout
)
