/*
 * Draws a header row with a small leading gap followed by the current feedback item as formatted
 * text. The text's colours and animations come from the feedback theme local, and link taps go to
 * the dialog callbacks local.
 */
package feedback.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
public fun HeaderText() {
    Row(
        modifier = Modifier.padding(bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // When the FeedbackItem local holds no value, nothing is drawn inside the row, not even
        // the spacer, so the header shrinks to its 16 dp bottom padding.
        FeedbackLocals.FeedbackItem.current.value?.let { feedbackItem ->

            CompositionLocals.FeedbackTheme.current.also { theme ->

                CoreDialogsLocals.Callbacks.current.also { callbacks ->

                    Spacer(Modifier.width(6.dp))

                    // The text fills whatever width is left after the 6 dp spacer.
                    showFormattedText(
                        text = feedbackItem,
                        modifier = Modifier.fillMaxWidth(),
                        animations = theme.animations,
                        errorColor = theme.errorColor,
                        overlayColor = theme.overlayColor,
                        onUrlClick = callbacks.urlClick
                    )
                }
            }
        }
    }
}
