package ru.quarevio

/** The specialist's profile screen, as its presenter and view actions drive it. */
interface ProfileView {
    fun setLoading(loading: Boolean)

    fun showMessage(message: String)

    fun showError(error: ErrorInfo)

    fun showDialog(dialog: DialogBuilder)

    fun openReviewReport(reviewId: String)

    fun showProfileItems(bundle: ProfileItemsBundle)

    /** The view actions' name for [showProfileItems]. */
    fun dispatch(bundle: ProfileItemsBundle) = showProfileItems(bundle)
}
