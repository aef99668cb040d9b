/*
 * Fades the title of the order actions panel in and out as an AppBarLayout moves within the same
 * CoordinatorLayout. layoutDependsOn names the app bar as the view to watch, and
 * onDependentViewChanged recomputes the title alpha from the app bar's y offset and the toolbar
 * title height on each change.
 */
package ru.quarevio.client.modules.orderdetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

/**
 * Кастомный Behavior для нижней плашки со статусом заказа. Меняет прозрачность
 * заголовка плашки в зависимости от сдвига AppBarLayout.
 */
class OrderDetailsActionsBehavior(
    context: Context,
    attributeSet: AttributeSet
): CoordinatorLayout.Behavior<LinearLayout>(
    context,
    attributeSet
) {

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: LinearLayout,
        dependency: View
    ): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: LinearLayout,
        dependency: View
    ): Boolean {
        val actionsTitleView = child.findViewById<CustomTextView>(R.id.order_details_actions_title)

        // Only the visibility of the toolbar root inside the app bar chooses between fading and
        // keeping the title fully opaque.
        val hasSharedElementTransition = dependency
            .findViewById<View>(R.id.order_details_toolbar_root)
            .isVisible
        if (hasSharedElementTransition) {
            // заголовок плашки проявляется по мере того, как заголовок тулбара
            // уходит за верхнюю границу Dependency View
            val toolbarHeight = dependency
                .findViewById<CustomTextView>(R.id.order_details_toolbar_title)
                .height
            // diff is how many pixels of the toolbar title still lie below the app bar's top edge,
            // since y goes negative as the bar scrolls up.
            val diff = dependency.y.toInt() + toolbarHeight
            val triggerHeight = toolbarHeight / 2
            // Example with a 100 px title: the trigger is 50; y = -80 gives diff 20 and alpha 0.6,
            // y = -120 gives 1, and y = 0 gives 0. A zero height never reaches the division,
            // because diff < 0 is then the only case that sets a nonzero alpha.
            val alpha = when {
                diff < 0 -> 1f
                diff < triggerHeight -> (triggerHeight - diff).toFloat() / triggerHeight
                else -> 0f
            }
            actionsTitleView.alpha = alpha
        }
        else {
            // иначе заголовок плашки виден всегда
            actionsTitleView.alpha = 1f
        }
        return true
    }
}
