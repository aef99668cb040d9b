/*
 * Slides the attached view up out of sight when a vertically scrolling RecyclerView consumes
 * downward scroll, and brings it back when content scrolls the other way. The visible flag
 * persists between nested-scroll callbacks, so an animation starts only when the direction
 * changes.
 */
package ru.quarevio.client.views.behaviour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R
import ru.quarevio.client.modules.chat.presentation.view.ChatRatingView

class ShowOnScrollUpCoordinatorBehaviour(
    context: Context,
    attrs: AttributeSet
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Extra distance added to the hide offset, so the child moves past its own height by this
     * amount; ChatRatingView skips it.
     */
    private val containerElevation = context.resources.getDimension(R.dimen.listing_filters_container_elevation)

    var visible = true

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is RecyclerView
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // The axes must equal the vertical flag exactly, so a scroll that reports both axes is not
        // tracked.
        return directTargetChild is RecyclerView && axes == View.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // Positive dyConsumed hides, negative shows, and zero keeps the current state.
        val newVisible = when {
            dyConsumed > 0 -> false
            dyConsumed < 0 -> true
            else -> visible
        }

        // Comparing first means an animation starts only on a state flip, not on every scroll
        // event.
        if (newVisible != visible) {
            val elevationModification = if (child is ChatRatingView) 0f else containerElevation
            // For example, a height of 100 px with an elevation of 8 px gives translationY -108
            // when hiding, and 0 restores the laid-out position.
            val offset = child.height + elevationModification
            val translationY = if (newVisible) 0f else -offset
            child
                .animate()
                .translationY(translationY)
                .start()
        }

        visible = newVisible

        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }
}
