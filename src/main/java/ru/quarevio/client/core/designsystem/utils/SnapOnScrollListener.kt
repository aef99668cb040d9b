/*
 * Reports the adapter position of the snap helper's current snap view to an optional listener
 * while a RecyclerView scrolls. Depending on the behavior, this happens on every scroll callback
 * or only when scrolling becomes idle. The last reported position is kept, so the listener hears
 * only changes.
 */
package ru.quarevio.client.core.designsystem.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ru.quarevio.SnapPositionListener

class SnapOnScrollListener(
    val snapHelper: SnapHelper,
    val snapListener: SnapPositionListener?,
    val behavior: Behavior,
) : RecyclerView.OnScrollListener() {

    var snapPosition = RecyclerView.NO_POSITION
        private set

    private fun notifySnapPosition(view: RecyclerView) {
        // A missing layout manager or snap view yields NO_POSITION, which is reported like any
        // other change.
        val snapPosition: Int = view.layoutManager?.let { layoutManager ->
            snapHelper.findSnapView(layoutManager)?.let { snapView ->
                layoutManager.getPosition(snapView)
            }
        } ?: RecyclerView.NO_POSITION
        if (snapPosition != this.snapPosition) {
            // The listener runs before the field updates, so during the callback snapPosition
            // still holds the old value.
            snapListener?.onSnapPositionChanged(snapPosition)
            this.snapPosition = snapPosition
        }
    }

    override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
        if (behavior != Behavior.NOTIFY_ON_SCROLL_STATE_IDLE) {
            return
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPosition(view)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior != Behavior.NOTIFY_ON_SCROLL) {
            return
        }
        notifySnapPosition(recyclerView)
    }

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }
}
