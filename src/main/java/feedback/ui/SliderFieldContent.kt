/*
 * Stacks a header, a slider that passes its values to content, and an error text in the caller's
 * column.
 */
package feedback.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

class SliderFieldContent(
    @Suppress("UNUSED_PARAMETER") changed: Int,
    private val content: (Float) -> Unit
) {

    @Composable
    fun ColumnScope.Content() {
        HeaderText()
        FeedbackSlider(content)
        FeedbackErrorTextField()
    }

}
