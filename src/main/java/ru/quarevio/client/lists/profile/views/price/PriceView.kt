/*
 * A View that draws a price line: the title on the left, the value on the right and a dotted
 * leader between them, each side taking up to two lines. onMeasure must run before onDraw. It
 * splits valueText on newlines and fits the title into the width left after the widest value line
 * and minDottedLineWidth. It then stores titleLines, valueLines and lineCount, which onDraw reads.
 * Both columns are bottom-aligned on the last row, with dots drawn from the end of the last title
 * line toward the last value line. titleText and valueText must be non-null before measuring.
 */
package ru.quarevio.client.lists.profile.views.price

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import kotlin.math.max
import kotlin.math.min
import ru.quarevio.client.R
import ru.quarevio.getColor

class PriceView(
  context: Context,
  attrs: AttributeSet
) : View(context, attrs, 0) {

  // Measurements
  private val minDottedLineWidth: Int
  private val dotGapWidth: Int
  private val dotRadius: Int
  private val lineHeight: Float
  /**
   * Offset by -fontMetrics.top so the first line's glyph tops sit at the view's baseline value.
   */
  private var baselineY: Float
  private var dotOffset: Float = 0f

  var titleText: String? = null
  var valueText: String? = null

  // Measure-time results (recalculated at every measure)
  private var titleLines: List<String>? = null
  private var valueLines: List<String>? = null
  private var lineCount: Int = 1

  private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = resources.getDimension(R.dimen.profile_list_price_view_text_size)
    color = getColor(R.color.black)
    typeface = ResourcesCompat.getFont(context, R.font.roboto_regular_400)
  }

  private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = getColor(R.color.profile_list_price_view_dot)
    style = Paint.Style.FILL
  }

  init {
    val fontMetrics = textPaint.fontMetrics
    lineHeight = fontMetrics.bottom - fontMetrics.top
    baselineY = baseline - fontMetrics.top
    minDottedLineWidth = resources.getDimensionPixelSize(R.dimen.profile_list_price_view_min_dotted_line_width)
    dotGapWidth = resources.getDimensionPixelSize(R.dimen.profile_list_price_view_dot_gap_width)
    dotRadius = resources.getDimensionPixelSize(R.dimen.profile_list_price_view_dot_radius)
  }

  override fun onDraw(canvas: Canvas) {
    var y = baselineY
    // With two rows, y moves to the bottom row, so the last lines of both columns share it.
    if (lineCount == 2) y += lineHeight
    var valueStartX: Float = width.toFloat()
    when (valueLines!!.size) {
      1 -> {
        valueStartX = width - textPaint.measureText(valueLines!![0])
        canvas.drawText(valueLines!![0], valueStartX, y, textPaint)
      }
      2 -> {
        valueStartX = width - textPaint.measureText(valueLines!![0])
        canvas.drawText(valueLines!![0], valueStartX, y - lineHeight, textPaint)
        valueStartX = width - textPaint.measureText(valueLines!![1])
        canvas.drawText(valueLines!![1], valueStartX, y, textPaint)
      }
    }
    // The title is left-aligned at x 0, and a one-line title next to a two-line value sits on the
    // bottom row.
    when (titleLines!!.size) {
      1 -> canvas.drawText(titleLines!![0], 0f, y, textPaint)
      2 -> {
        canvas.drawText(titleLines!![0], 0f, y - lineHeight, textPaint)
        canvas.drawText(titleLines!![1], 0f, y, textPaint)
      }
    }

    // Draw the horizontal dotted line between the title and the price
    dotOffset = textPaint.measureText(titleLines!!.last()) + dotGapWidth
    // The dots step by dotGapWidth and stop one gap short of the value. For example, a title
    // ending at 100 with a gap of 10 and a value at 220 gives dots at 110 through 200.
    while (dotOffset < valueStartX - dotGapWidth) {
      canvas.drawCircle(dotOffset, y - dotRadius / 2, dotRadius.toFloat(), dotPaint)
      dotOffset += dotGapWidth
    }
  }

  /**
   * Width comes from the spec, with a floor of the suggested minimum plus horizontal padding.
   * Height ignores heightMeasureSpec and is the truncated lineHeight times lineCount.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthSize = suggestedMinimumWidth + paddingLeft + paddingRight

    val widthMode = MeasureSpec.getMode(widthMeasureSpec)
    val measuredWidth = MeasureSpec.getSize(widthMeasureSpec).let {
      when (widthMode) {
        MeasureSpec.EXACTLY -> it
        MeasureSpec.AT_MOST -> min(widthSize, it)
        else -> widthSize
      }
    }

    // Under EXACTLY or AT_MOST, a spec below widthSize makes measuring throw instead of clipping.
    if (measuredWidth < widthSize) throw IllegalStateException("The view is too small, the content might get cut")

    valueLines = valueText!!.split("\n")

    var availableTitleWidth = measuredWidth.toFloat()
    for (valueLine in valueLines!!) {
      availableTitleWidth = min(measuredWidth - textPaint.measureText(valueLine), availableTitleWidth)
    }
    availableTitleWidth -= minDottedLineWidth
    val convertedTitle: List<String>

    // If the title does not fit, breakText counts the characters that do. A prefix without a space
    // becomes the only line. Otherwise line one holds just the first word, and line two holds as
    // much of the rest as fits.
    if (textPaint.measureText(titleText!!) > availableTitleWidth) {
      val firstLineCharsNumber = textPaint.breakText(titleText!!, true, availableTitleWidth, null)
      val firstLineTitle = titleText!!.subSequence(0, firstLineCharsNumber)
      val firstSpaceIndex = firstLineTitle.indexOf(' ')
      convertedTitle = if (firstSpaceIndex == -1) {
        // There're no words before the break point
        listOf(firstLineTitle.toString())
      } else {
        // Split by the first full word
        val firstWord = titleText!!.subSequence(0, firstSpaceIndex).toString()
        val remainderTitle = titleText!!.subSequence(firstSpaceIndex + 1, titleText!!.length).toString()
        val remainderCharsNumber = textPaint.breakText(remainderTitle, true, availableTitleWidth, null)
        val secondLineTitle = remainderTitle.subSequence(0, remainderCharsNumber).toString()
        listOf(firstWord, secondLineTitle)
      }
    } else {
      convertedTitle = listOf(titleText!!)
    }

    titleLines = convertedTitle

    // The title is followed directly by the value.
    contentDescription = titleText + valueText

    // The row count is the larger of the two sides, so at most 2.
    lineCount = max(valueLines!!.size, titleLines!!.size)
    setMeasuredDimension(measuredWidth, lineHeight.toInt() * lineCount)
  }

}
