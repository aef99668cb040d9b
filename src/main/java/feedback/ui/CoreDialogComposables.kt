/*
 * Supplies the core dialog's column content: the header, then the body, then the privacy content.
 */
package feedback.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal val CoreDialogLambda: @Composable ColumnScope.() -> Unit = {
    CoreDialogHeader()
    CoreDialogBody()
    PrivacyDialogContent()
}
