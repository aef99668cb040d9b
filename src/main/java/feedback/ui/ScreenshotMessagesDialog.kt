/*
 * Shows a screenshot-related dialog whose title and message depend on the ScreenshotAction. Both
 * permission cases share a title, and the system warning has its own. The buttons come after the
 * text and receive the same action, so they can vary by case.
 */
package feedback.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import strings.SdkStrings

@Composable
internal fun ScreenshotMessagesDialogCompose(dialogType: ScreenshotAction, negativeCallback: () -> Unit, positiveCallback: () -> Unit) {
    FeedbackScreenshotMessagesDialogBox {
        // The when covers all three actions and needs a new branch if another action is added.
        when (dialogType) {
            ScreenshotAction.ACCESS_MEDIA_REQUIRED -> {
                ScreenshotMessageTitle(stringResource(SdkStrings.dialogPermissionTitle))
                DialogMessage(stringResource(SdkStrings.dialogAccessMediaMessage))
            }
            ScreenshotAction.TAKE_SCREENSHOT_PERMISSION_REQUIRED -> {
                ScreenshotMessageTitle(stringResource(SdkStrings.dialogPermissionTitle))
                DialogMessage(stringResource(SdkStrings.dialogScreenshotPermissionMessage))
            }
            ScreenshotAction.TAKE_SCREENSHOT_SYSTEM_WARNING -> {
                ScreenshotMessageTitle(stringResource(SdkStrings.dialogSystemWarningTitle))
                DialogMessage(stringResource(SdkStrings.dialogSystemWarningMessage))
            }
        }
        DialogContainer {
            DialogButtons(dialogType, negativeCallback, positiveCallback)
        }
    }
}
