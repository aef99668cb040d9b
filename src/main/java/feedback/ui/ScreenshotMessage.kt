/*
 * Shows one message of the screenshot messages dialog in the theme's error color, padded on every
 * side but the bottom.
 */
package feedback.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A single message of the screenshot messages dialog
 */
@Composable
internal fun DialogMessage(text: String) {
    // The theme is read from the LocalTheme composition local.
    val theme = LocalTheme.current
    FeedbackText(
        modifier = Modifier.padding(
            start = 24.dp,
            top = 16.dp,
            end = 24.dp
        ),
        text = text,
        font = theme.shapes,
        color = theme.errorColor
    )
}
