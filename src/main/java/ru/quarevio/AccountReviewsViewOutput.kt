package ru.quarevio

/** What the reviews-about-the-client screen reports to its view model. */
interface AccountReviewsViewOutput {
    fun initialize()
    fun onMoreAboutReviewsClicked()
    fun onBackPressed()
}
