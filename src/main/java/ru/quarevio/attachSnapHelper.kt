package ru.quarevio

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ru.quarevio.client.core.designsystem.utils.SnapOnScrollListener

/** Snaps the list's pages with [helper] and tells [listener] each position the list settles on. */
fun RecyclerView.attachSnapHelper(helper: SnapHelper, listener: SnapPositionListener) {
    helper.attachToRecyclerView(this)
    // A layout also reports a scroll (by 0), so the first page is told as well as each one scrolled to.
    addOnScrollListener(SnapOnScrollListener(helper, listener, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL))
}
