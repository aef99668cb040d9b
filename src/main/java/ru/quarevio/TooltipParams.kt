/*
 * A text view that paints its own background: a rounded rectangle in bgColorRes and, when enabled,
 * a triangle on the side facing the anchor. Padding is recomputed whenever the placement, the
 * triangle or a padding changes, so the text stays clear of the triangle. TipPositioner sets
 * triangleCenterX after placing the tip so that the point lines up with the anchor; left at -1,
 * the triangle is centred.
 */
package ru.quarevio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.tooltip.params.TipPlacement
import ru.quarevio.client.core.designsystem.tooltip.params.TipWidth

/**
 * The tip that a Tooltip shows over the window: its text on a rounded background, with a triangle
 * pointing at the anchor (below the text when the tip is placed above, and the other way round).
 */
class TooltipParams(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The one-argument constructor uses the design system's small regular text style attribute.
     */
    constructor(context: Context) : this(context, null, R.attr.ds_text_style_s_regular)

    /**
     * The paint, rectangle and path are reused on every draw instead of being allocated in onDraw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val triangle = Path()

    var placement: TipPlacement = TipPlacement.BELOW
        set(value) { field = value; applyPaddings() }
    var bgWidth: TipWidth = TipWidth.WRAP_CONTENT
    /**
     * Read by TipPositioner: MATCH_PARENT's width value means the window width minus both side
     * margins, and any other value is used as the width in pixels.
     */
    var bgWidthPx: Int = TipWidth.WRAP_CONTENT.width
    var needDrawTriangle = true
        set(value) { field = value; applyPaddings() }
    /**
     * Uses the view's own x coordinates; setting it redraws.
     */
    var triangleCenterX: Int = -1
        set(value) { field = value; invalidate() }

    @ColorRes var bgColorRes: Int = R.color.text_black
        set(value) { field = value; invalidate() }
    /**
     * The renamed JVM accessors keep the property setter from clashing with
     * TextView.setTextColor(int), which the setter itself calls.
     */
    @get:JvmName("getTipTextColor")
    @set:JvmName("setTipTextColor")
    var textColor: Int
        get() = currentTextColor
        set(value) = setTextColor(value)

    /**
     * Read by TipPositioner: the x margin keeps the tip off the window edges, and the y margin is
     * the gap between the tip and its anchor.
     */
    var tipXMarginPx = 0
    var tipYMarginPx = 0
    var tipVerticalPaddingPx = resources.getDimensionPixelSize(R.dimen.ds_tips_view_vertical_padding)
        set(value) { field = value; applyPaddings() }
    var tipHorizontalPaddingPx = resources.getDimensionPixelSize(R.dimen.ds_tips_view_horizontal_padding)
        set(value) { field = value; applyPaddings() }
    var tipCornerRadiusPx = resources.getDimensionPixelSize(R.dimen.ds_tips_view_corner_radius)
    @DimenRes var triangleWidthRes: Int = R.dimen.ds_tips_view_triangle_width
        set(value) { field = value; applyPaddings() }
    @DimenRes var triangleCornerRadiusRes: Int = R.dimen.ds_tips_view_triangle_corner_radius

    /**
     * Half of the triangle width resource, so 16px gives 8px. It is zero when no triangle is
     * drawn, which drops both its padding and its path.
     */
    private val triangleHeight: Int
        get() = if (needDrawTriangle) resources.getDimensionPixelSize(triangleWidthRes) / 2 else 0

    init {
        // Makes sure onDraw runs so that the background and the triangle are painted.
        setWillNotDraw(false)
        // The property setters do not run for initial values, so the padding is applied once here.
        applyPaddings()
    }

    /** Applies the changed sizes and colours before the tip is shown. */
    fun applyParams() {
        applyPaddings()
        invalidate()
    }

    /** Readies the tip to be measured where it is placed: it wraps its text up to its set width. */
    fun prepareLayout() {
        applyParams()
        // LIKE_ANCHOR's width value is not used as a layout width; such tips start as
        // WRAP_CONTENT.
        layoutParams = ViewGroup.LayoutParams(bgWidth.width.takeIf { it != TipWidth.LIKE_ANCHOR.width } ?: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun applyPaddings() {
        // The triangle's height is added to the padding on the side where it is drawn. With
        // padding 8 and a triangle of 6, BELOW gives top 14 and bottom 8.
        val top = tipVerticalPaddingPx + if (placement == TipPlacement.BELOW) triangleHeight else 0
        val bottom = tipVerticalPaddingPx + if (placement == TipPlacement.ABOVE) triangleHeight else 0
        setPadding(tipHorizontalPaddingPx, top, tipHorizontalPaddingPx, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = ContextCompat.getColor(context, bgColorRes)
        val h = triangleHeight.toFloat()
        val below = placement == TipPlacement.BELOW
        // The rectangle leaves a strip for the triangle: it starts at y=h when below and ends at
        // height minus h when above.
        rect.set(0f, if (below) h else 0f, width.toFloat(), height - if (below) 0f else h)
        canvas.drawRoundRect(rect, tipCornerRadiusPx.toFloat(), tipCornerRadiusPx.toFloat(), paint)
        if (needDrawTriangle && h > 0) {
            // A negative value, as the initial -1, centres the triangle.
            val center = (if (triangleCenterX < 0) width / 2 else triangleCenterX).toFloat()
            triangle.reset()
            if (below) {
                // A triangle with a base of 2h and a height of h, its apex at y=0 pointing up at
                // the anchor.
                triangle.moveTo(center - h, h); triangle.lineTo(center, 0f); triangle.lineTo(center + h, h)
            } else {
                val bottom = height.toFloat()
                // The mirror image: the apex sits on the bottom edge and points down.
                triangle.moveTo(center - h, bottom - h); triangle.lineTo(center, bottom); triangle.lineTo(center + h, bottom - h)
            }
            triangle.close()
            canvas.drawPath(triangle, paint)
        }
        // The background is drawn first so that the text from super.onDraw lands on top of it.
        super.onDraw(canvas)
    }
}
