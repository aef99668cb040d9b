package ru.quarevio

import ru.quarevio.client.lists.profile.items.ProfileItemType

/** The specialist's profile screen, as its presenter and view actions drive it. */
interface ProfileView {
    fun setTitle(title: String)

    fun setLoading(loading: Boolean)

    fun showMessage(message: String)

    fun showToast(text: String)

    fun showError(error: ErrorInfo)

    fun hideError()

    fun showDialog(dialog: DialogBuilder)

    fun openReviewReport(reviewId: String)

    fun showItems(ah: ProfileItemsBundle)

    /** The view actions' name for [showItems]. */
    fun dispatch(bundle: ProfileItemsBundle) = showItems(bundle)

    /** Scrolls to the first row of the type; null or a type the list lacks leaves it. */
    fun scrollToItemType(type: ProfileItemType?)

    fun showSortTypes(selected: String, sortTypes: List<String>)

    fun showReviewBottomSheet(phoneNumber: String)

    fun showReviewReportMenu(reviewId: String)

    fun showBadgeInfo(data: String)

    fun showCompleteOrderPopup(description: String)

    fun showOrderBeforeContacts(description: String)

    fun showOfferSent(messageRes: Int, actionRes: Int)

    fun openSupportPopup()
}
