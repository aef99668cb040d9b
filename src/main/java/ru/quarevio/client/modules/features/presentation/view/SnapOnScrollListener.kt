/*
 * Reports the adapter position of the view a SnapHelper snaps to, and calls the listener only when
 * that position differs from the last one reported. Both scroll callbacks lead into one update
 * routine. Behavior decides whether that routine runs on every scroll step or only when scrolling
 * becomes idle.
 */
package ru.quarevio.client.modules.features.presentation.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ru.quarevio.PositionListener

/**
 * Нотифицирует о новой позиции элемента, к которому привязывается [SnapHelper].
 *
 * Пример использования:
 * recyclerView.addOnScrollListener(
 *     SnapOnScrollListener(LinearSnapHelper(), listener, NOTIFY_ON_SCROLL_STATE_IDLE)
 * )
 */
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val listener: PositionListener?,
    private val behavior: Behavior
) : RecyclerView.OnScrollListener() {

    enum class Behavior {
        NOTIFY_ON_SCROLL,
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

    /**
     * Starts at NO_POSITION, so the first update that finds a snapped view always notifies the
     * listener.
     */
    private var lastSnapPosition = RecyclerView.NO_POSITION

    private fun updateSnapPosition(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        val snap: View? = layoutManager?.let { snapHelper.findSnapView(it) }
        // Falls back to NO_POSITION when there is no layout manager or no snap view, so losing the
        // snap also notifies the listener once.
        val snapPosition = snap.let {
            if (it != null)
                layoutManager?.getPosition(it)
            else
                RecyclerView.NO_POSITION
        } ?: RecyclerView.NO_POSITION
        if (lastSnapPosition != snapPosition) {
            listener?.onPositionChanged(snapPosition)
            lastSnapPosition = snapPosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE)
            updateSnapPosition(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL)
            updateSnapPosition(recyclerView)
    }
}
