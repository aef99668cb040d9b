/*
 * A thin vertical line view with its width from ds_divider_width, a silver fill, and a height
 * taken from its parent's measure spec.
 */
package ru.quarevio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ru.quarevio.client.R

class DividerVerticalComponent(context: Context, set: AttributeSet? = null) : View(context, set) {

    private val dividerWidth = DimenUtils.dimenPx(this, R.dimen.ds_divider_width)

    init {
        setBackgroundColor(DimenUtils.color(this, R.color.divider_silver))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width ignores the spec, so match_parent or wrap_content still gives the divider
        // width.
        setMeasuredDimension(dividerWidth, getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }
}
