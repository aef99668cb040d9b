/*
 * Lays out the header text, the stars field with the given content, and error text in the column.
 */
package feedback.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.StarsFieldColumnLambda(content: (props: StarsFieldContentProps) -> Unit) {
    HeaderText()
    StarsField(content = content)
    FeedbackErrorTextField()
}
