/*
 * Moves and fades the order toolbar's controls as the app bar collapses. Whenever an AppBarLayout
 * in the same CoordinatorLayout changes, the collapse offset read through OffsetHelper sets both
 * the side margin of the back arrow and actions and the opacity of their backgrounds. The helper
 * is built once in the constructor, and both dimensions are read there too, so every callback
 * reuses them.
 */
package ru.quarevio.client.modules.order.view.behaviors

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.OffsetHelper
import ru.quarevio.setMarginStart
import ru.quarevio.client.R

class OrderActionsBehavior : CoordinatorLayout.Behavior<ConstraintLayout> {

    private val offsetHelper: OffsetHelper
    private val expandedSideMargin: Int
    private val collapsedSideMargin: Int

    /**
     * CoordinatorLayout creates a behavior named in layout XML through this (Context,
     * AttributeSet) constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        offsetHelper = OffsetHelper(context)
        expandedSideMargin = context.resources.getDimensionPixelSize(R.dimen.order_actions_expanded_side_margin)
        collapsedSideMargin = context.resources.getDimensionPixelSize(R.dimen.order_actions_collapsed_side_margin)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        // Only an AppBarLayout dependency makes CoordinatorLayout call onDependentViewChanged for
        // this child.
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        val collapseOffset = offsetHelper.getOffset(dependency)

        // обновляем отступы
        val margin = offsetHelper.computeMargin(collapseOffset, expandedSideMargin, collapsedSideMargin)

        // фон кнопок плавно исчезает при сворачивании тулбара
        val fadeStartOffset = offsetHelper.fadeStartOffset
        var backgroundAlpha = 1f
        // Offsets above fadeStartOffset keep alpha at 1, offsets below fadeEndOffset give 0, and
        // the range between is linear; with start 100, end 50 and offset 75, alpha is 1 - 25 / 50
        // = 0.5.
        if (collapseOffset <= fadeStartOffset) {
            val fadeEndOffset = offsetHelper.fadeEndOffset
            backgroundAlpha = if (collapseOffset < fadeEndOffset) {
                0f
            } else {
                1f - (fadeStartOffset - collapseOffset) * 1f / (fadeStartOffset - fadeEndOffset)
            }
        }

        val backArrow = child.findViewById<View>(R.id.order_toolbar_back_arrow)
        val actions = child.findViewById<View>(R.id.order_toolbar_additional_actions)
        backArrow.setMarginStart(margin)
        val actionsParams = actions.layoutParams as? ViewGroup.MarginLayoutParams
        // Layout params are reassigned only when the margin actually changed, because assigning
        // them requests a new layout on every scroll callback.
        if (actionsParams != null && actionsParams.marginEnd != margin) {
            actionsParams.marginEnd = margin
            actions.layoutParams = actionsParams
        }

        val arrowBackground = child.findViewById<View>(R.id.order_toolbar_back_arrow_background)
        val actionsBackground = child.findViewById<View>(R.id.order_toolbar_additional_actions_background)

        arrowBackground.alpha = backgroundAlpha
        actionsBackground.alpha = backgroundAlpha

        // Returning true tells CoordinatorLayout that the child's layout or appearance changed.
        return true
    }
}
