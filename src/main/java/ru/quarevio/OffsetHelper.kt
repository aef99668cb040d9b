package ru.quarevio

import android.content.Context
import android.view.View
import ru.quarevio.client.R

/**
 * How far an app bar has collapsed, as the position of its bottom edge: from two toolbar heights
 * (expanded, [fadeStartOffset]) down to one (collapsed, [fadeEndOffset]).
 */
class OffsetHelper(context: Context) {
    private val toolbarHeight = context.resources.getDimensionPixelSize(R.dimen.order_toolbar_height)

    val fadeStartOffset: Int = toolbarHeight * 2
    val fadeEndOffset: Int = toolbarHeight

    fun getOffset(appBar: View): Int = appBar.bottom

    /** [expanded] at or above the fade start, [collapsed] below its end, linear between. */
    fun computeMargin(offset: Int, expanded: Int, collapsed: Int): Int = when {
        offset >= fadeStartOffset -> expanded
        offset < fadeEndOffset -> collapsed
        else -> expanded + (fadeStartOffset - offset) * (collapsed - expanded) / (fadeStartOffset - fadeEndOffset)
    }
}
