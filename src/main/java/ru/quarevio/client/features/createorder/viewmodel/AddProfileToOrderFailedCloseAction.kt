/*
 * Fills in the close button of the failed add-profile dialog, setting its text resource and the
 * ActionTextStyle.M_REGULAR text style.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

internal object AddProfileToOrderFailedCloseAction : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        with(action) {
            textRes = R.string.create_order_dialog_add_profile_to_order_fail_close
            textStyle = ActionTextStyle.M_REGULAR
        }
    }
}
