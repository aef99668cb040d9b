/*
 * Turns formatting spans into Compose SpanStyles and resolves taps on link text. createSpanStyle
 * carries state from one call to the next. A FormatStyledSpan clears the recorded link ranges and
 * sets the font set and scale that later spans use for family and size. Italic, bold and strong
 * spans set a typeface that getFontFamily returns. Link and marker spans record their ranges, and
 * linkClickListener matches a tapped offset against them, so the result depends on the order of
 * the calls.
 */
package feedback.ui

import android.content.res.Resources
import android.graphics.Typeface

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import androidx.core.graphics.TypefaceCompat

internal class FeedbackTextStyler(
    private val defaultFont: TextStyle2,
    private val color: IntValueHolder,
    private val linkColor: IntValueHolder,
    private val feedbackTheme: FeedbackConfig,
    private val onLinkClick: ((String) -> Unit)?
) {
    /**
     * Link and marker spans recorded since the last FormatStyledSpan, which clears this list.
     */
    private val linkRanges = mutableListOf<FormatSpan.FormatSpanPart>()
    /**
     * Calls onLinkClick with the url of every recorded range that contains the offset, with both
     * bounds inclusive. A range 5..10 fires for offsets 5 and 10, and overlapping ranges each
     * fire. Nothing happens when onLinkClick is null.
     */
    val linkClickListener = { textLength: Int ->
        linkRanges.forEach {
            if (it.start <= textLength && it.end >= textLength) {
                onLinkClick?.invoke(it.url)
            }
        }
    }

    /**
     * Both values persist across createSpanStyle calls and change only when a FormatStyledSpan
     * arrives.
     */
    private var fontSet = TextStyleType.Default
    private var fontScale = 1f

    private var typeface: Typeface? = null;
    /**
     * Uses the typeface set by the current emphasis span if there is one; otherwise applies the
     * current font source to Typeface.DEFAULT.
     */
    fun getFontFamily(): FontFamily {
        typeface?.let {
            return FontFamily(it)
        }
        return FontFamily(getFontFamilyDefault().applyTypeface(Typeface.DEFAULT))
    }

    fun createSpanStyle(textStyle: FormatSpan): SpanStyle {
        // Reset first so a span that is not italic, bold or strong does not inherit the previous
        // span's emphasis typeface.
        typeface = null;

        return when (textStyle) {
            is FormatSpan.FormatItalicSpan -> {
                // Italic: normal weight with the italic flag set.
                typeface = TypefaceCompat.create(
                    SdkApi.SdkFactory.getSdkComponent().getContext(),
                    getFontFamilyDefault().applyTypeface(Typeface.DEFAULT),
                    FontWeight.Normal.weight,
                    true
                )
                SpanStyle(fontSize = getSizeSp(), fontFamily = getFontFamily())
            }

            is FormatSpan.FormatBoldSpan -> {
                // Bold weight, not italic.
                typeface = TypefaceCompat.create(
                    SdkApi.SdkFactory.getSdkComponent().getContext(),
                    getFontFamilyDefault().applyTypeface(Typeface.DEFAULT),
                    FontWeight.Bold.weight,
                    false
                )
                SpanStyle(fontSize = getSizeSp(), fontFamily = getFontFamily())
            }

            is FormatSpan.FormatStrongSpan -> {
                // Strong combines bold weight with italic.
                typeface = TypefaceCompat.create(
                    SdkApi.SdkFactory.getSdkComponent().getContext(),
                    getFontFamilyDefault().applyTypeface(Typeface.DEFAULT),
                    FontWeight.Bold.weight,
                    true
                )
                SpanStyle(fontSize = getSizeSp(), fontFamily = getFontFamily())
            }

            is FormatSpan.FormatSpanPart.FormatLinkSpan -> {
                // Recorded so taps inside it reach onLinkClick; it keeps the surrounding font size
                // and family.
                linkRanges.add(textStyle)
                SpanStyle(
                    color = linkColor.toColor(),
                    textDecoration = TextDecoration.Underline
                )
            }

            is FormatSpan.FormatOpenSpan -> {
                // Strikethrough at the current size, with no color change.
                SpanStyle(fontSize = getSizeSp(), textDecoration = TextDecoration.LineThrough)
            }

            is FormatSpan.FormatSpanPart.Marker -> {
                // Markers are also clickable and get both strikethrough and underline.
                linkRanges.add(textStyle)
                SpanStyle(
                    color = linkColor.toColor(),
                    fontSize = getSizeSp(),
                    textDecoration = TextDecoration.LineThrough + TextDecoration.Underline
                )
            }

            is FormatSpan.FormatStyledSpan -> {
                // A styled span starts a new block, so links from earlier blocks stop responding
                // to taps.
                linkRanges.clear()

                // Scale factor depends on the scale mode and on the font set of the span
                fontScale = when (textStyle.setter.ordinal) {
                    0 -> when (textStyle.fontSet) {
                        TextStyleType.Default -> 1f
                        TextStyleType.Animation -> 0.91f
                        TextStyleType.Typography -> 0.9f
                        TextStyleType.Icons -> 0.88f
                    }

                    1 -> 1f

                    2 -> when (textStyle.fontSet) {
                        TextStyleType.Default -> 1f
                        TextStyleType.Animation -> 1.09f
                        TextStyleType.Typography -> 1.1f
                        TextStyleType.Icons -> 1.13f
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                // Stored after the scale so getSizeSp and getFontFamily below use the new font
                // source.
                fontSet = textStyle.fontSet

                SpanStyle(
                    color = color.toColor(),
                    fontSize = getSizeSp(),
                    fontFamily = getFontFamily()
                )
            }

            is FormatSpan.FormatUnderlineSpan -> {
                // Takes its color from feedbackTheme.getLinkColor() rather than the linkColor
                // field and adds no decoration.
                SpanStyle(
                    color = feedbackTheme.getLinkColor().toColor(),
                    fontSize = getSizeSp(),
                    fontFamily = getFontFamily()
                )
            }
        }
    }

    /**
     * Font source for the current font set; Default uses the constructor font and the others come
     * from feedbackTheme.
     */
    private fun getFontFamilyDefault() = when (fontSet) {
        TextStyleType.Default -> defaultFont
        TextStyleType.Animation -> feedbackTheme.getAnimations()
        TextStyleType.Typography -> feedbackTheme.getTypography()
        TextStyleType.Icons -> feedbackTheme.getIcons()
    }

    /**
     * Line spacing in px times fontScale, divided by screen density and truncated to whole sp.
     * Example: 48 px, scale 0.9 and density 2 give 21.6, which becomes 21.sp.
     */
    private fun getSizeSp() =
        (getFontFamilyDefault().getLineSpacing().toPx() * fontScale / Resources.getSystem().displayMetrics.density).toInt().sp
}
