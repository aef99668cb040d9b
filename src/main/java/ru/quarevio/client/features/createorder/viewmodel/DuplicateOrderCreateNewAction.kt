/*
 * Fills in the create-new button of the duplicate-order dialog, setting its text resource and the
 * ActionTextStyle.M_REGULAR text style.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

internal object DuplicateOrderCreateNewAction : (ActionBuilder) -> Unit {
    override fun invoke(action: ActionBuilder) {
        with(action) {
            textRes = R.string.create_order_dialog_duplicate_order_exists_option_create_new
            textStyle = ActionTextStyle.M_REGULAR
        }
    }
}
