/*
 * Draws a row of text labels for a slider scale on a Compose canvas and reports taps on them. Each
 * label is centred on its item's center. The label at the truncated slider position and its two
 * neighbours get their own styles, with their bottoms aligned to the regular labels. A tap handler
 * maps the touch x back to a RulerItem.
 */
package feedback.ui

import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.sp

@Composable
fun FeedbackSliderRuler(
    modifier: Modifier = Modifier,
    position: Float,
    selected: Boolean,
    items: List<RulerItem>,
    clickedItem: (RulerItem) -> Unit,
) {
    val campaign = LocalFeedbackItem.current
    val config = LocalFeedbackConfig.current
    val measurer = rememberTextMeasurer()
    // When selected, the label at the position and its neighbours take shadowColor and margin.
    // Otherwise both fall back to selectedColor, the same colour as the regular labels.
    val secondaryColor = if (selected) config.shadowColor else config.selectedColor
    val tertiaryColor = if (selected) config.margin else config.selectedColor
    val typeface = Typeface.DEFAULT
    
    // Create text styles based on the configuration
    val secondaryStyle = TextStyle(
        color = ColorHelper.toColor(secondaryColor),
        fontSize = config.typography.lineSpacing.value.sp,
        fontFamily = FontFamily(config.typography.applyTypeface(typeface))
    )
    
    val tertiaryStyle = TextStyle(
        color = ColorHelper.toColor(tertiaryColor),
        fontSize = config.icons.lineSpacing.value.sp,
        fontFamily = FontFamily(config.icons.applyTypeface(typeface))
    )
    
    val primaryStyle = TextStyle(
        color = ColorHelper.toColor(config.selectedColor),
        fontSize = config.shapes.lineSpacing.value.sp,
        fontFamily = FontFamily(config.shapes.applyTypeface(typeface))
    )
    
    var canvasSize = Size.Zero
    
    // Nothing is drawn while the campaign has no scale.
    campaign.scale?.let { scale ->
        Canvas(
            modifier = modifier
                .fillMaxWidth()
                .pointerInput(Unit) {
                    detectTapGestures(
                        onTap = RulerTapHandler(items, clickedItem)
                    )
                }
        ) {
            canvasSize = size
            // Draw the items on the ruler
            for (i in 0 until scale.index) {
                var textStyle = primaryStyle
                val currentPos = position.toInt()
                // Labels at and next to the current position get a highlighted style
                if (currentPos == i || (currentPos - 1) == i || (currentPos + 1) == i) {
                    textStyle = secondaryStyle
                    // Direct neighbours of the current position use the tertiary style
                    if (currentPos == (i - 1) || currentPos == (i + 1)) {
                        textStyle = tertiaryStyle
                    }
                }
                
                val textResult = measurer.measure(
                    text = items[i].text,
                    style = textStyle
                )
                
                // Align the bottom of highlighted labels with that of the regular labels
                val topOffset: Float = if (currentPos == i || currentPos - 1 == i || currentPos + 1 == i) {
                    (measurer.measure(text = items[i].text, style = primaryStyle).size.height - textResult.size.height).toFloat()
                } else
                    0F
                drawText(textResult, topLeft = Offset(items[i].center - (textResult.size.width / 2) ,topOffset))
            }
        }
    }
}
