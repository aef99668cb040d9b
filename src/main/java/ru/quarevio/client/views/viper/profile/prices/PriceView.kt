/*
 * Draws one price row: a title on the left, a value aligned to the right, and a row of dots
 * between them, on one or two text rows. onMeasure must run before onDraw. It splits the value
 * text on newlines and wraps the title into at most two lines that fit left of the widest value
 * line. It also sets titleLines, valueLines and lineCount, which onDraw then reads. Both methods
 * use one TextPaint, so measured widths match drawn widths.
 */
package ru.quarevio.client.views.viper.profile.prices

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import ru.quarevio.AppFonts
import ru.quarevio.client.R

/**
 * Takes a non-null AttributeSet, as layout inflation supplies; defStyleAttr is fixed at 0.
 */
class PriceView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {
   
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = resources.getDimension(R.dimen.text_std)
        color = resources.getColor(R.color.text_dark)
        typeface = AppFonts.get().typeface
    }

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.pr_grey_3)
        style = Paint.Style.FILL
    }

    /**
     * Number of text rows, the larger of the value and title line counts; onMeasure sets it and
     * onDraw uses it to move the baseline down one row when it is 2.
     */
    var lineCount = 1
    var titleText: String? = null
    var valueText: String? = null
    /**
     * Only onMeasure sets these; reading them in onDraw before any measure pass throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleLines: List<String>
    lateinit var valueLines: List<String>

    /**
     * Full height of one text row, from the font's top extent to its bottom extent.
     */
    private val lineHeight: Float
    /**
     * fontMetrics.top is negative, so subtracting it puts the first baseline below getBaseline()
     * by the font's whole top extent, keeping the tallest glyphs of the first row inside the view.
     */
    private var baseline: Float
    private val bigPadding: Int
    private val smallPadding: Int
    private val dotRadius: Int
    /**
     * x of the next dot; onDraw resets it on each draw.
     */
    private var dotX = 0f

    init {
        val fontMetrics = textPaint.fontMetrics
        lineHeight = fontMetrics.bottom - fontMetrics.top
        baseline = getBaseline() - fontMetrics.top
        bigPadding = resources.getDimensionPixelSize(R.dimen.big_padding)
        smallPadding = resources.getDimensionPixelSize(R.dimen.small_padding)
        dotRadius = resources.getDimensionPixelSize(R.dimen.dot_radius)
    }

    override fun onDraw(canvas: Canvas?) {
        // currentY is the baseline of the bottom row; with two rows, the upper row sits one
        // lineHeight above it.
        var currentY = baseline
        if (lineCount == 2) {
            currentY += lineHeight
        }
        // Ends as the x where the bottom value line starts, which is where the dots stop; it stays
        // at the full width when valueLines has neither one nor two entries.
        var endOfGapX = width.toFloat()
        when (valueLines.size) {
            1 -> {
                endOfGapX = width - textPaint.measureText(valueLines[0])
                canvas?.drawText(valueLines[0], endOfGapX, currentY, textPaint)
            }
            2 -> {
                endOfGapX = width - textPaint.measureText(valueLines[0])
                canvas?.drawText(valueLines[0], endOfGapX, currentY - lineHeight, textPaint)
                endOfGapX = width - textPaint.measureText(valueLines[1])
                canvas?.drawText(valueLines[1], endOfGapX, currentY, textPaint)
            }
        }
        // Title lines start at x=0, and the bottom title line shares its baseline with the bottom
        // value line.
        when (titleLines.size) {
            1 -> {
                canvas?.drawText(titleLines[0], 0f, currentY, textPaint)
            }
            2 -> {
                canvas?.drawText(titleLines[0], 0f, currentY - lineHeight, textPaint)
                canvas?.drawText(titleLines[1], 0f, currentY, textPaint)
            }
        }

        // dotted leader between the end of the title and the start of the price
        dotX = textPaint.measureText(titleLines.last()) + smallPadding
        // Example: title ends at 100, smallPadding 8, value starts at 200 gives dots at 108, 116,
        // and so on up to 184, ten dots in all.
        while (dotX < endOfGapX - smallPadding) {
            // dotRadius / 2 is integer division, so a 5 px radius lifts the dot centre 2 px above
            // the baseline.
            canvas?.drawCircle(dotX, currentY - dotRadius / 2, dotRadius.toFloat(), dotPaint)
            dotX += smallPadding
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The minimum is the suggested minimum plus horizontal padding; AT_MOST takes the smaller
        // of that and the offered size, UNSPECIFIED takes the minimum, and EXACTLY keeps the given
        // size.
        val minw: Int = suggestedMinimumWidth + paddingLeft + paddingRight
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var w = MeasureSpec.getSize(widthMeasureSpec)
        if (widthMode != MeasureSpec.EXACTLY) {
            w = if (widthMode == MeasureSpec.AT_MOST) minOf(minw, w) else minw
        }
        // A resulting width below the minimum, such as an exact or at-most size smaller than minw,
        // aborts measuring with IllegalStateException.
        if (w < minw) {
            throw IllegalStateException("The view is too small, the content might get cut")
        }

        // valueText must be non-null here; each newline-separated part becomes its own
        // right-aligned line.
        valueLines = valueText!!.split("\n")
        // Finds the leftmost start among the right-aligned value lines, which is the width minus
        // the widest line; the title must end bigPadding before it.
        var minPriceTextStart = w.toFloat()
        valueLines.forEach { text ->
            val newStart = w - textPaint.measureText(text)
            if (newStart < minPriceTextStart) {
                minPriceTextStart = newStart
            }
        }
        val maxTitleWidth = minPriceTextStart - bigPadding
        // a title that does not fit is split at its first space into at most two lines
        titleLines = if (textPaint.measureText(titleText) > maxTitleWidth) {
            // Example: for "Window washing service", where only "Window washing se" fits, the
            // lines are "Window" and "washing service" cut to the characters that fit. A fitting
            // prefix with no space becomes the whole title on one line.
            val sentence = titleText!!
            val end = textPaint.breakText(sentence, true, maxTitleWidth, null)
            val firstLine = sentence.subSequence(0, end)

            val spaceBetweenWordStart = firstLine.indexOf(' ')
            if (spaceBetweenWordStart == -1) listOf(firstLine.toString()) else {
                val firstWord = sentence.subSequence(0, spaceBetweenWordStart)
                val secondWordCandidate =
                    sentence.subSequence(spaceBetweenWordStart + 1, sentence.length).toString()
                val necessarySymbol =
                    textPaint.breakText(secondWordCandidate, true, maxTitleWidth, null)
                val secondWord = secondWordCandidate.subSequence(0, necessarySymbol)
                listOf(firstWord.toString(), secondWord.toString())
            }
        } else listOf(titleText!!)
        contentDescription = titleText + valueText
        lineCount = valueLines.size.coerceAtLeast(titleLines.size)
        // Height is lineHeight truncated to Int times the row count; lineHeight 18.7 with two rows
        // gives 36.
        setMeasuredDimension(w, lineHeight.toInt() * lineCount)
    }
}
