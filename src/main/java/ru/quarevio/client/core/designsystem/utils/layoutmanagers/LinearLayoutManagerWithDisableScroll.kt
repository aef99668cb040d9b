/*
 * A linear layout manager whose scrolling can be switched off at runtime. When scrollEnabled is
 * false, both scroll checks return false; when it is true, they give the orientation-based answer
 * unchanged.
 */
package ru.quarevio.client.core.designsystem.utils.layoutmanagers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutManagerWithDisableScroll(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) :
    LinearLayoutManager(
        context,
        orientation,
        reverseLayout
    ) {

    var scrollEnabled = true

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && scrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollEnabled
    }
}
