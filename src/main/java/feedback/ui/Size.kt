/*
 * Shared dimensions; 48.dp is the minimum touch target size.
 */
package feedback.ui

import androidx.compose.ui.unit.dp

object Size {
    val minTouchSize = 48.dp
}
