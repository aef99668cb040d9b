package ru.quarevio

/** The specialist's profile screen, as its presenter and view actions drive it. */
interface ProfileView {
    fun setLoading(loading: Boolean)

    fun showMessage(message: String)

    fun showError(error: ErrorInfo)

    fun showDialog(dialog: DialogBuilder)

    fun openReviewReport(reviewId: String)
}
