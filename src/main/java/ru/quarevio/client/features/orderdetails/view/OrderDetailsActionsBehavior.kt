/*
 * Fades the title of a ToolbarComponent as the AppBarLayout it depends on moves. CoordinatorLayout
 * calls layoutDependsOn to pick the app bar as the dependency. On each app bar change it calls
 * onDependentViewChanged, which sets the title alpha from the app bar's y offset and the height of
 * the order title inside it.
 */
package ru.quarevio.client.features.orderdetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.ToolbarComponent

class OrderDetailsActionsBehavior(
    context: Context,
    attrs: AttributeSet
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The cast throws ClassCastException for any other child, so this behavior can only be
        // attached to a ToolbarComponent.
        child as ToolbarComponent

        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        val componentChild = child as ToolbarComponent
        val title: View = componentChild.findViewById(R.id.toolbar_title)
        val isListScrolled = dependency.findViewById<View>(R.id.order_details_toolbar_root)
            .visibility == View.VISIBLE

        if (!isListScrolled) {
            title.alpha = 1.0f
        } else {
            // Fade the toolbar title in while the order title scrolls out of view.
            val toolbarTitle = dependency.findViewById<View>(R.id.order_details_toolbar_title)
            val delta = dependency.y.toInt() + toolbarTitle.height
            val thickness = toolbarTitle.height / 2
            // With a title 80 px high, thickness is 40. A y of -100 gives delta -20 and alpha 1. A
            // y of -60 gives delta 20 and alpha 0.5. A y of 0 gives delta 80 and alpha 0.
            val alpha = if (delta < 0) {
                1f
            } else if (delta >= thickness) {
                0f
            } else {
                1f * (thickness - delta) / thickness
            }
            title.alpha = alpha
        }

        return true
    }
}
