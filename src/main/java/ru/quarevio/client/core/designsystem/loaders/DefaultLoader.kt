/*
 * Shows a centered, indeterminate Material circular progress indicator inside a FrameLayout,
 * styled from XML attributes. The constructor reads a color id, the indicator size and the track
 * thickness from the attribute set or from the style referenced by defStyleAttr. It then maps the
 * id to an IndicatorColor and applies that entry's color resource. Subclasses only pass a
 * different defStyleAttr to get another size.
 */
package ru.quarevio.client.core.designsystem.loaders

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.progressindicator.CircularProgressIndicator
import ru.quarevio.Styleables
import ru.quarevio.client.R

open class DefaultLoader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val indicator = CircularProgressIndicator(context, null)

    /**
     * Read only during init, so assigning it later does not recolor the indicator; use
     * setIndicatorColor for that.
     */
    var color: IndicatorColor = IndicatorColor.DARK

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            Styleables.defaultLoader,
            defStyleAttr,
            0
        ).apply {
            try {
                // Attribute 1: color id, 0: indicator size, 2: track thickness
                color = IndicatorColor.values().find {
                    // An id with no matching entry, such as 5, falls back to DARK, as does an
                    // absent attribute.
                    it.id == getInt(1, IndicatorColor.DARK.id)
                } ?: IndicatorColor.DARK

                indicator.indicatorInset = 0
                indicator.indicatorSize = getDimensionPixelSize(0, 0)
                indicator.trackThickness = getDimensionPixelSize(2, 0)
            } finally {
                // Recycling in finally frees the TypedArray even if a read throws.
                recycle()
            }
        }


        indicator.setIndicatorColor(ContextCompat.getColor(context, color.colorRes))
        indicator.isIndeterminate = true
        addView(
            indicator,
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
    }

    fun setIndicatorColor(@ColorInt color: Int) {
        indicator.setIndicatorColor(color)
    }

    enum class IndicatorColor(val id: Int, @ColorRes val colorRes: Int) {
        DARK(0, R.color.text_black),
        LIGHT(1, R.color.white);

        companion object
    }
}
