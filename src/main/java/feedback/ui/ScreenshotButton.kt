/*
 * Draws a feedback button meant to sit in a row: an icon followed by a caption, on a rounded,
 * tinted box that shares the row's width equally with other weighted children. Clicks pass through
 * debouncedClick before reaching actionClick, and the whole button is skipped when the current
 * feedback item has no labels.
 */
package feedback.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.FeedbackScreenshotButton(
    modifier: Modifier = Modifier,
    imageVector: ImageVector,
    buttonCaption: String,
    actionClick: () -> Unit
) {
    // labels is only tested for null; its value is not used inside the block.
    feedbackItem.current.labels?.let {
        val config = feedbackConfig.current

        // Because clip comes before padding and background, the colour drawn inside the 1 dp
        // horizontal inset is cut by the 6 dp rounded outline.
        Box(
            modifier = modifier
                .weight(1f)
                .clip(RoundedCornerShape(6.dp))
                .padding(horizontal = 1.dp)
                .fillMaxSize()
                .debouncedClick { actionClick() }
                .background(config.padding.toColor()),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    imageVector = imageVector,
                    contentDescription = null
                )
                FeedbackText(
                    buttonCaption,
                    Modifier.padding(start = 10.dp),
                    shapes = config.shapes,
                    errorColor = config.errorColor
                )
            }
        }
    }
}
