/*
 * Sets up the email action of SupportDialog with its text resource and the bold style, unlike the
 * regular call action listed after it.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

object SupportEmailAction : (ActionBuilder) -> Unit {
  override fun invoke(builder: ActionBuilder) {
    builder.textRes = R.string.dialog_support_service_action_email
    builder.textStyle = ActionTextStyle.M_BOLD
  }
}
