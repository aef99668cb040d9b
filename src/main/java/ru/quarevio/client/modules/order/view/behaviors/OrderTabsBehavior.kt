/*
 * Pins a view to the bottom edge of an AppBarLayout in a CoordinatorLayout and narrows the view's
 * side margins as the bar collapses. CoordinatorLayout links the view to the bar through
 * layoutDependsOn, then calls onDependentViewChanged each time the bar changes, which sets the
 * view's y and margins.
 */
package ru.quarevio.client.modules.order.view.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.TabsLayoutMetrics
import ru.quarevio.ViewUtils
import ru.quarevio.client.R

class OrderTabsBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    val metrics = TabsLayoutMetrics(context)
    val expandedSideMargin =
        context.resources.getDimensionPixelSize(R.dimen.order_tabs_expanded_side_margin)
    val collapsedSideMargin =
        context.resources.getDimensionPixelSize(R.dimen.order_tabs_collapsed_side_margin)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Bar's bottom edge in the parent (its height plus its y, which goes negative as it
        // scrolls away), shifted by the metrics offsets.
        val positionY = dependency.height - metrics.bottomOffset + metrics.topOffset + dependency.y.toInt()
        var margin = expandedSideMargin
        if (
            positionY <= metrics.collapseStart
        ) {
            // Interpolate the side margin between expanded and collapsed while the app bar collapses
            margin = when {
                positionY < metrics.collapseEnd -> collapsedSideMargin

                else -> metrics.collapseStart
                    .let { positionY - it }
                    .let { it * 1f / (metrics.collapseEnd - metrics.collapseStart) }
                    .let { (it * (collapsedSideMargin - expandedSideMargin)) + expandedSideMargin }
                    .toInt()
            }
        }

        child.y = positionY.toFloat()
        // Only the side margins change; top and bottom keep their current values, or 0 when the
        // layout params carry no margins.
        ViewUtils.setMargins(
            child,
            margin,
            (child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
            margin,
            (child.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        )
        return true
    }
}
