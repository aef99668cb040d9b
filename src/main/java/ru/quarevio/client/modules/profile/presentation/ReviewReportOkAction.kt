/*
 * Sets only the text resource of the OK action that ReviewReportDialog adds.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ActionBuilder
import ru.quarevio.client.R

object ReviewReportOkAction : (ActionBuilder) -> Unit {
  override fun invoke(builder: ActionBuilder) {
    builder.textRes = R.string.dialog_specialist_review_report_ok
  }
}
