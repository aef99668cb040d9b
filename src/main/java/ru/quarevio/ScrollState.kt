package ru.quarevio

import com.google.android.material.appbar.AppBarLayout

/** Whether the main list may scroll; the app bar may be dragged only while it may. */
class ScrollState : AppBarLayout.Behavior.DragCallback() {
    var scrollEnabled = true

    override fun canDrag(appBarLayout: AppBarLayout) = scrollEnabled
}
