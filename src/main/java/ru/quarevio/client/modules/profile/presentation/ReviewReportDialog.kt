/*
 * Sets up the review-report dialog with a message resource and one action tagged action_ok, whose
 * text ReviewReportOkAction sets.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.DialogBuilder
import ru.quarevio.client.R

object ReviewReportDialog : (DialogBuilder) -> Unit {
  override fun invoke(builder: DialogBuilder) {
    builder.messageRes = R.string.dialog_specialist_review_report_message
    builder.addAction("action_ok", ReviewReportOkAction)
  }
}
