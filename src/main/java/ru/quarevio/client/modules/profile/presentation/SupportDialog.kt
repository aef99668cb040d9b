/*
 * Sets up the support dialog with a title and two tagged actions, email first and call second,
 * each styled by its own action object.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.DialogBuilder
import ru.quarevio.client.R

object SupportDialog : (DialogBuilder) -> Unit {
  override fun invoke(builder: DialogBuilder) {
    builder.titleRes = R.string.dialog_support_service_title
    builder.addAction("tag_action_write_email_to_support", SupportEmailAction)
    builder.addAction("tag_action_call_to_support", SupportCallAction)
  }
}
