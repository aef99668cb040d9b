/*
 * Draws a slider track as a single rounded line on a full-width canvas. Its colour follows error,
 * enabled or disabled state and is drawn at a reduced alpha.
 */
package feedback.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

@Composable
internal fun FeedbackSliderTrack(enabled: Boolean) {
    val display = CompositionLocals.config.current
    // Error takes precedence over enabled, so an enabled slider in error still uses errorColor.
    val activeColor = if (ErrorVisibilityLocals.visibility.current.value) display.errorColor else {
        if (enabled) display.shadowColor else display.iconTint
    }
    Canvas(Modifier.fillMaxWidth().height(spacingSmall)) {
        // The line overhangs each canvas edge by this amount. For example, a 48.dp minTouchSize
        // with 4.dp spacingTiny gives 20.dp per side.
        val m = minTouchSize / 2 - spacingTiny
        val shift = m.toPx()
        val start = Offset(0f, center.y) - Offset(shift, 0f)
        val end = Offset(size.width, center.y) + Offset(shift, 0f)
        // The resolved colour is turned into a hex string and parsed back. parseColor throws
        // IllegalArgumentException if that string is not a recognised colour format.
        drawLine(
            color = Color(android.graphics.Color.parseColor(ColorResolver.resolve(alpha = 77, activeColor).hexValue)),
            start = start, end = end,
            strokeWidth = (spacingSmall).toPx(),
            cap = StrokeCap.Round
        )
    }
}
