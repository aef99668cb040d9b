/*
 * Resizes a ConstraintLayout toolbar child to follow an AppBarLayout as it scrolls inside a
 * CoordinatorLayout. layoutDependsOn ties the child to any AppBarLayout, and
 * onDependentViewChanged passes each change to updateToolbarLayout. That method turns the app
 * bar's y position into a collapse progress from 0 to 1. It then interpolates the search block's
 * bottom margin, the title alpha, the start margin and the text field height, each over its own
 * progress window, so the changes happen in stages. All dimension fields are read once, in the
 * constructor.
 */
package ru.quarevio.client.modules.main.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import ru.quarevio.DimenUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.view.util.setBottomMargin
import ru.quarevio.client.core.view.util.setHeight
import ru.quarevio.client.core.view.util.setStartMargin

class MainSearchBehavior(context: Context, attrs: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attrs) {

    val maxHeight =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_max_height)
    val minHeight =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_min_height)
    val searchBottomMarginStart =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_search_bottom_margin_start)
    private val stdPadding =
        DimenUtils.getDimensionPixelSize(context, R.dimen.more_std_padding)
    val searchBottomMarginEnd =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_search_bottom_margin_end)
    val expandedHorizontalMargin =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_expanded_horizontal_margin)
    val collapsedHorizontalMargin =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_collapsed_horizontal_margin)
    val searchHeight =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_search_height)
    val collapsedHamburgerHorizontalMargin =
        DimenUtils.getDimensionPixelSize(context, R.dimen.main_collapse_toolbar_collapsed_search_with_hamburger_horizontal_margin)
    val collapsedSearchWidth =
        minHeight - stdPadding - searchBottomMarginEnd

    // Maps v from [start, end] onto [vS, vE]; below start gives vS, above end gives vE.
    fun interpolate(v: Float, start: Float, end: Float, vS: Int, vE: Int, ): Int {
        var dist = vS.toFloat()
        if (v >= start) {
            if (v > end) {
                dist = vE.toFloat()
            } else {
                // Example: v 0.75 with start 0.68 and end 0.82 gives fraction 0.5, so vS 20 and vE
                // 60 give 40; toInt then drops any fractional part.
                val fraction = (v - start) / (end - start)
                dist = fraction * (vE - vS) + vS
            }
        }
        return dist.toInt()
    }

    fun updateToolbarLayout(
        parent: CoordinatorLayout,
        layout: ConstraintLayout,
        dependency: View
    ) {
        // With the app bar at y 0 the offset equals maxHeight; as y goes negative while the bar
        // scrolls up, the offset shrinks by the same amount.
        val offset: Int = (dependency.y.toInt() + maxHeight)

        layout.setHeight(offset)
        // Progress is 0 at maxHeight and 1 at minHeight: maxHeight 200, minHeight 80 and offset
        // 140 give 60 / 120 = 0.5. Values past either end are clamped by interpolate.
        val progress = (maxHeight - offset) * 1F / (maxHeight - minHeight)

        val hintLayout =
            layout.findViewById<ViewGroup>(R.id.main_toolbar_search_text_field_validation)
        val textField =
            layout.findViewById<ViewGroup>(R.id.main_toolbar_search_text_field)
        val title =
            layout.findViewById<View>(R.id.main_toolbar_search_title)

        hintLayout.setBottomMargin(interpolate(progress, 0F, 1F, searchBottomMarginStart, searchBottomMarginEnd))
        // Alpha is computed in 0..100 and then scaled, so the title fades out over the first 60%
        // of progress: at 0.3 it is 50, which gives 0.5.
        val alpha = interpolate(progress, 0F, 0.6F, 100, 0)
        title.alpha = alpha * 1F / 100

        val hamburger = parent.findViewById<View>(R.id.main_toolbar_hamburger_root)!!
        // When the hamburger is visible, the collapsed start margin clears its width. Otherwise
        // the end margin is pinned to the collapsed value, and layoutParams are reassigned only
        // when it differs, so a layout pass is not requested on every scroll frame.
        val endMargin = if (hamburger.visibility == View.VISIBLE) {
            hamburger.width + collapsedHamburgerHorizontalMargin
        } else {
            val margin = collapsedHorizontalMargin
            (layout.layoutParams as? ViewGroup.MarginLayoutParams)?.takeIf { it.marginEnd != margin }?.apply {
                marginEnd = margin
                layout.layoutParams = this
            }
            collapsedHorizontalMargin
        }
        // The start margin moves only between progress 0.68 and 0.82, after the title has faded.
        layout.setStartMargin(interpolate(progress, 0.68F, 0.82F, expandedHorizontalMargin, endMargin))

        // The text field height changes only in the last stretch, from 0.92 to 0.99.
        textField.setHeight(interpolate(progress, 0.92F, 0.99F, searchHeight, collapsedSearchWidth))
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        val c = child as ConstraintLayout
        updateToolbarLayout(parent, c, dependency)
        // Returning true tells CoordinatorLayout that the child's size or position changed.
        return true
    }
}
