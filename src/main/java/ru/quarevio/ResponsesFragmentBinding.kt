package ru.quarevio

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.views.chatfullscreenerrorview.ChatFullScreenErrorView

/** The views of the responses screen. */
class ResponsesFragmentBinding(
    val root: ConstraintLayout,
    val fullscreenError: ChatFullScreenErrorView,
    val recycler: RecyclerView
)
