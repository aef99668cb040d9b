/*
 * Draws a rounded-rectangle shadow that fills the current drawing area. It is a (DrawScope) ->
 * Unit, so it can be passed wherever a draw lambda is expected. The rectangle is filled with a
 * fully transparent colour, and an Android shadow layer on the native paint renders the blurred,
 * offset shadow. As a result only the shadow shows.
 */
package feedback.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp

class RoundRectShadowDrawer(
    private val shadowColor: Color,
    private val shadowAlpha: Float,
    private val blurRadius: Dp,
    private val offsetX: Dp,
    private val offsetY: Dp,
    private val cornerRadius: Dp
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        scope.run {
            // The alpha is set to 0 so the rectangle itself stays invisible and only its shadow is
            // painted.
            val color = shadowColor.copy(alpha = 0f).toArgb()
            val shadowColor = shadowColor.copy(alpha = shadowAlpha).toArgb()
            // The Dp values become pixels using the scope's density, so the blur, offsets and
            // corners scale with the screen.
            val blurRadius = blurRadius.toPx()
            val offsetX = offsetX.toPx()
            val offsetY = offsetY.toPx()
            val cornerRadius = cornerRadius.toPx()

            drawIntoCanvas {
                val paint = Paint()
                val frameworkPaint = paint.asFrameworkPaint()
                frameworkPaint.color = color

                // The shadow layer draws a copy of the shape in shadowColor, blurred by blurRadius
                // and shifted by the offsets.
                frameworkPaint.setShadowLayer(
                    blurRadius,
                    offsetX,
                    offsetY,
                    shadowColor
                )

                // The rectangle spans the full scope size, so any offset moves the shadow outside
                // the component's bounds.
                it.drawRoundRect(
                    left = 0f,
                    top = 0f,
                    right = size.width,
                    bottom = size.height,
                    radiusX = cornerRadius,
                    radiusY = cornerRadius,
                    paint
                )
            }
        }
    }
}
