package ru.quarevio

import android.content.Context
import ru.quarevio.client.R

/**
 * Where tabs sit on an app bar: [bottomOffset] above its bottom edge, and the span of that position
 * ([collapseStart] down to [collapseEnd]) over which they move in from the sides.
 */
class TabsLayoutMetrics(context: Context) {
    private val toolbarHeight = context.resources.getDimensionPixelSize(R.dimen.order_toolbar_height)

    val bottomOffset: Int = context.resources.getDimensionPixelSize(R.dimen.order_tabs_height)
    val topOffset: Int = 0
    val collapseStart: Int = toolbarHeight * 2
    val collapseEnd: Int = toolbarHeight
}
