/*
 * A view command that keeps one review id and asks the profile view to open the report for it.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.ProfileView

class ProfileReviewReportClicked(private val reviewId: String) : (ProfileView) -> Unit {
  override fun invoke(view: ProfileView) {
    view.openReviewReport(reviewId)
  }
}
