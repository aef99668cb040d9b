/*
 * Draws a clickable checkbox row with a label for the current feedback item, but only when its
 * extras are privacy-check extras. The checked state starts from the extras' mode and is
 * registered with the checkbox register under the item id. Each tap reports the new value through
 * resultCallback.
 */
package feedback.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun FeedbackPrivacyCheckComponent(
    resultCallback: (Boolean) -> Unit
) {
    val feedbackField = LocalFeedbackItem.current
    val extras = feedbackField.extras as? PrivacyCheckFieldExtras
    if (extras != null) {
        val numericValueChangeListener: (Boolean) -> Unit = {
            resultCallback(it)
        }
        // Recreated with a fresh initial value whenever resultCallback changes.
        val checkMode =
            remember(key1 = resultCallback) {
                mutableStateOf(extras.mode == CheckboxMode.CheckboxEnabled)
            }

        LocalCheckBoxRegister.current.register(feedbackField.id.toString(), remember {
            CheckboxChangeListener(checkMode, numericValueChangeListener)
        })

        // When the mode starts enabled, reports the initial checked state once per resultCallback;
        // otherwise nothing is reported until a tap.
        LaunchedEffect(key1 = resultCallback, block = {
            if (extras.mode == CheckboxMode.CheckboxEnabled) {
                resultCallback(checkMode.value)
            }
        })
        Row(
            modifier = Modifier.clickable {
                checkMode.value = !checkMode.value
                resultCallback(checkMode.value)
            }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
        )
        {
            feedbackCheckbox(checkMode)
            FeedbackLabel()
        }

    }
}
