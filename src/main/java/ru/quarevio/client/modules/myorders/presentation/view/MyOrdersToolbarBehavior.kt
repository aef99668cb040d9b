/*
 * Ties the opacity of the toolbar's title to the app bar's position inside a CoordinatorLayout.
 * Whenever the app bar moves, the small title fades in as the expanded title scrolls out.
 */
package ru.quarevio.client.modules.myorders.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent

class MyOrdersToolbarBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The cast throws if the behavior is attached to any view other than a ToolbarComponent.
        child as ToolbarComponent
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        child as ToolbarComponent

        val title = child.findViewById<View>(R.id.toolbar_title)
        val expandedTitle = dependency.findViewById<View>(R.id.my_orders_toolbar_expanded_title)
        // top is how far the expanded title's bottom edge still reaches below the parent's top.
        val top = expandedTitle.height + dependency.y.toInt()
        val half = expandedTitle.height / 2

        // The toolbar title fades in while the lower half of the expanded title scrolls away
        val alpha = if (top < 0 || top >= half) {
            if (top < 0) 1f else 0f
        } else {
            // For example, height 100 and app bar y -70 give top 30, half 50 and alpha 0.4. With
            // half 0, this branch is never reached, so there is no division by zero.
            1f * (half - top) / half
        }
        title.alpha = alpha

        return true
    }
}
