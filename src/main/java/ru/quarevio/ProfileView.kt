package ru.quarevio

import ru.quarevio.client.lists.profile.items.ProfileItemType
import ru.quarevio.client.modules.profile.presentation.ShowActionInfoDialog
import ru.quarevio.client.modules.profile.presentation.ShowBadgeDialog
import ru.quarevio.client.modules.profile.presentation.ShowCompleteOrderDialog
import ru.quarevio.client.modules.profile.presentation.ShowOfferDialog
import ru.quarevio.client.modules.profile.presentation.ShowSupportDialog
import ru.quarevio.shared.errortracker.data.ErrorType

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

    fun showBadgeInfo(data: String) = ShowBadgeDialog(data)(this)

    fun showCompleteOrderPopup(description: String) = ShowCompleteOrderDialog(description)(this)

    fun showOrderBeforeContacts(description: String) = ShowActionInfoDialog(description)(this)

    fun showOfferSent(messageRes: Int, actionRes: Int) = ShowOfferDialog(messageRes, actionRes)(this)

    fun openSupportPopup() = ShowSupportDialog(this)

    fun showFullScreenError(error: ErrorType)

    /** Shows [items] in place of the list's rows, staying where the list is. */
    fun updateProfileItems(items: List<ProfileItem>) = showItems(ProfileItemsBundle(items, null))
}
