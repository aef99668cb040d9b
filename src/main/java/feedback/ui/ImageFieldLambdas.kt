/*
 * Holds a composable lambda that draws the current feedback item's header-style image as a 56 by
 * 56 dp picture with 24 dp of space below it.
 */
package feedback.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp

object ImageFieldLambdas {
    /**
     * Renders nothing when the style, its image or the bitmap is null.
     */
    val imageFieldLambda: @Composable () -> Unit = {
        val style = feedbackItem.current.headerStyle
        val bitmap = style?.image?.bitmap
        bitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 0.dp, bottom = 24.dp)
                    .width(56.dp)
                    .height(56.dp)
            )
        }
    }
}
