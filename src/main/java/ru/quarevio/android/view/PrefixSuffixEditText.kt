/*
 * Extends the edit field with a fixed prefix drawn before the text and a suffix drawn right after
 * the typed text, both in the hint colour. The prefix is a private drawable set as the left
 * compound drawable, so the field lays its text out after it. The suffix is painted by hand in
 * onDraw, at a position measured from the prefix and the last line's text. prefix and
 * prefixPadding push changes into the drawable and refresh the compound drawables, while suffix
 * only triggers a redraw.
 */
package ru.quarevio.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import ru.quarevio.EndPaddingProperty
import ru.quarevio.TextProperty

class PrefixSuffixEditText : CustomEditText {

    /**
     * A copy of the field's own paint, so its measurements match the text. It is used both for
     * measuring in onDraw and for drawing the prefix.
     */
    private val textPaint: TextPaint = TextPaint(paint)
        .apply {
            color = currentHintTextColor
            textAlign = Paint.Align.LEFT
        }
    private val textBoundsRect = Rect()
    private val lineBoundsRect = Rect()

    var prefix: String? = null
        set(value) {
            field = value
            prefixDrawable.text = value.orEmpty()
            updateCompoundDrawables()

        }
    var suffix: String? = null
        set(value) {
            // Null is stored as an empty string, so once assigned, the suffix branch in onDraw
            // still runs, with zero suffix padding.
            field = value.orEmpty()
            invalidate()
        }

    var prefixPadding: Int = 0
        set(value) {
            field = value
            prefixDrawable.endPadding = value
            updateCompoundDrawables()
        }
    /**
     * Read only in onDraw, and changing it triggers no redraw by itself.
     */
    var suffixPadding: Int = 0

    private val prefixDrawableLazy = lazy { PrefixDrawable(textPaint) }
    private val prefixDrawable by prefixDrawableLazy

    /**
     * The superclass constructor calls setTypeface before textPaint exists. This flag stays false
     * until the constructor body ends, which keeps that early call from touching the paint.
     */
    private var initialized = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        textPaint.textSize = textSize
        updateCompoundDrawables()
        initialized = true
    }

    /**
     * With no prefix, the drawables are cleared only when the left one is this prefix drawable,
     * and clearing removes all four sides. The isInitialized check avoids creating the drawable
     * just to compare it.
     */
    private fun updateCompoundDrawables() {
        if (prefix.isNullOrEmpty()) {
            if (prefixDrawableLazy.isInitialized() && compoundDrawables[0] === prefixDrawable) {
                setCompoundDrawables(null, null, null, null)
            }
            return
        }

        setCompoundDrawables(prefixDrawable, null, null, null)
    }

    override fun onDraw(canvas: Canvas) {
        // Baseline of the first line. The prefix drawable adds it to its clip top, so the prefix
        // sits on the same baseline as the text.
        prefixDrawable.baseline = getLineBounds(0, lineBoundsRect)

        super.onDraw(canvas)
        suffix?.let {
            val line = if (lineCount == 0) 0 else lineCount - 1
            val prefix = prefixDrawable.text

            val lineStart: Int = layout.getLineStart(line)
            val lineEnd: Int = layout.getLineEnd(line)
            // With no text, the hint is measured instead, so the suffix follows the hint.
            val offset = with(text) { if (isNullOrEmpty()) hint else subSequence(lineStart, lineEnd)?.toString() }
                ?.toString().orEmpty()

            val prefixPadding = if (this.prefix.isNullOrEmpty()) 0 else this.prefixPadding
            val suffixPadding = if (it.isEmpty()) 0 else this.suffixPadding
            // Example: prefix "$", last line "100", paddingLeft 16, prefixPadding 8 and
            // suffixPadding 4 give x = width of "$100" + 28.
            val offsetX = textPaint.measureText(prefix + offset) + paddingLeft + suffixPadding + prefixPadding

            getLineBounds(line, textBoundsRect)
            // The suffix is placed at the last line's bottom, raised by the paint's descent.
            canvas.drawText(it, offsetX, textBoundsRect.bottom - textPaint.descent(), textPaint)
        }
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        if (initialized && tf != null) textPaint.typeface = tf
    }

    /**
     * Draws its text at x 0 and reports a height equal to the text size. Its intrinsic width is
     * the text width plus endPadding, which is how prefixPadding spaces the prefix from the typed
     * text.
     */
    private class PrefixDrawable(private val paint: Paint) : Drawable() {
        var text: String by TextProperty(this)
        var baseline: Int = 0

        var endPadding: Int by EndPaddingProperty(0, 0, this)

        override fun draw(canvas: Canvas) {
            canvas.drawText(text, 0f, (baseline + canvas.clipBounds.top).toFloat(), paint)
        }

        override fun setAlpha(alpha: Int) = Unit
        override fun setColorFilter(colorFilter: ColorFilter?) = Unit
        override fun getOpacity(): Int = PixelFormat.OPAQUE
        override fun getIntrinsicWidth(): Int = paint.measureText(text).toInt() + endPadding
        override fun getIntrinsicHeight(): Int = paint.textSize.toInt()
    }
}
