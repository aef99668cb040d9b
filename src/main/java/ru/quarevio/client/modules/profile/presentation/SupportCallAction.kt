/*
 * Sets up the call action of SupportDialog with its text resource and the regular style, unlike
 * the bold email action listed before it.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

object SupportCallAction : (ActionBuilder) -> Unit {
  override fun invoke(builder: ActionBuilder) {
    builder.textRes = R.string.dialog_support_service_action_call
    builder.textStyle = ActionTextStyle.M_REGULAR
  }
}
