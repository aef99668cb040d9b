/*
 * Shows the current item's validation message under a field in the configured error colour. This
 * happens only when the item has a visible validation style and the error visibility local holds
 * true; otherwise nothing is composed.
 */
package feedback.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal fun FeedbackErrorTextField() {
    val isError = ErrorVisibilityLocals.visibility.current
    val validation = FeedbackLocals.item.current.textStyle

    if (validation?.visible == true && isError.value) {
        FeedbackText(
            validation.message,
            Modifier.fillMaxWidth().padding(top = 8.dp),
            CompositionLocals.config.current.shapes, CompositionLocals.config.current.errorColor, TextAlign.Start
        )
    }
}
