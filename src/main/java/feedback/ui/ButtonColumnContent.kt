/*
 * Wraps a content lambda so it renders through ButtonField when invoked inside a Column scope.
 */
package feedback.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal class ButtonColumnContent(
    val content: () -> Unit,
    // change flags of the enclosing composition
    val composeFlags: Int
) {
    @Composable
    operator fun ColumnScope.invoke() = ButtonField(content)
}
