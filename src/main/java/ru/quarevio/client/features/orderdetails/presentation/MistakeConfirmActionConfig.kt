/*
 * Configures the confirm button of the mistake dialog, with its title from a string resource and
 * its text in the M_REGULAR style.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

internal object MistakeConfirmActionConfig : Function1<ActionBuilder, Unit> {
    override fun invoke(builder: ActionBuilder) {
        builder.titleRes = R.string.order_details_dialog_microprofile_mistake_confirm
        builder.style = ActionTextStyle.M_REGULAR
    }
}
