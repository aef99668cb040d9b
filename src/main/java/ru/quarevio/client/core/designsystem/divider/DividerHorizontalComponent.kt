/*
 * Draws a horizontal divider: a view filled with a fixed divider color, whose measured height is
 * always the dimension read at construction.
 */
package ru.quarevio.client.core.designsystem.divider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ru.quarevio.DimenUtils
import ru.quarevio.client.R

public class DividerHorizontalComponent(context: Context, set: AttributeSet? = null) : View(context, set) {

    private val dividerHeight = DimenUtils.dimenPx(this, R.dimen.ds_divider_height)

    init {
        setBackgroundColor(DimenUtils.color(this, R.color.divider_silver))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height ignores the parent's height spec.
        setMeasuredDimension(widthMeasureSpec, dividerHeight)
    }
}
