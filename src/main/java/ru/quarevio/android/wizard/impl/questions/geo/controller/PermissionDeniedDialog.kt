/*
 * Builds the dialog shown when location permission is refused for good. It sets a title and two
 * actions, each given an id string and its text. The controller's onDialogResult matches the
 * confirm id and opens the app's settings.
 */
package ru.quarevio.android.wizard.impl.questions.geo.controller

import ru.quarevio.DialogBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.truncate

internal object PermissionDeniedDialog : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.apply {
            titleRes = R.string.wizard_location_permission_denied_title
            truncate("GEO_ACTION_ERROR_PERMISSION_CONFIRM") {
                textRes = R.string.wizard_location_permission_denied_submit
            }
            truncate("GEO_ACTION_ERROR_PERMISSION_ESCAPE") {
                textRes = R.string.wizard_location_permission_denied_close
                textStyle = ActionTextStyle.M_REGULAR
            }
        }
    }
}
