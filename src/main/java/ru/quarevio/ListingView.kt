/*
 * The presenter drives the screen only through these calls. It toggles the toolbar, filter row,
 * sort button and viewed-profiles button, switches between skeleton, loading, error, empty and
 * content states, and hands over finished ListingItem lists; the two getters give sizes the
 * presenter needs.
 */
package ru.quarevio

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import ru.quarevio.client.modules.listing.data.ListingItem
import ru.quarevio.client.repositories.profiles.data.ListingSort
import ru.quarevio.shared.errortracker.data.ErrorType

/** The specialists' listing screen as its presenter drives it. */
interface ListingView {
    fun getMiniImageHeight(): Int

    fun showItems(items: List<ListingItem>, isPortfolioVisible: Boolean)
    fun showProfiles(items: List<ListingItem>, forceRedraw: Boolean, resetListing: Boolean)
    fun updateProfiles(items: List<ListingItem>)
    fun showProfilesSkeleton(miniImageHeight: Int)
    /**
     * isOrderCreated lets the header skeleton differ for a listing before the order exists, where
     * ListingArgs reports false.
     */
    fun showHeaderSkeleton(isOrderCreated: Boolean)
    fun showLoading()
    fun hideLoading()
    fun hideContent()
    fun showError(errorType: ErrorType)
    fun hideError()
    fun showErrorBanner()
    fun showNoSpecialists(isNoSpecialists: Boolean)
    fun prepareListing()
    fun resetAdapter()
    fun scrollToTop()
    fun restoreScrollPosition()
    fun saveListingState()
    fun clearListingState()
    fun setupToolbar(title: String?)
    fun setToolbarTitle(title: String)
    fun setTitle(@StringRes title: Int)
    fun setToolbarVisible(isVisible: Boolean)
    fun setToolbarRightButtonVisible(isVisible: Boolean)
    fun setBackEnabled(isEnabled: Boolean)
    fun setTopPadding(@DimenRes topPadding: Int)
    fun setFilterVisible(isVisible: Boolean)
    fun setViewedMode(isViewedMode: Boolean)
    fun setViewedProfilesVisible(isVisible: Boolean)
    fun setViewedProfilesText(text: String)
    fun showViewedProfilesButton(text: String, count: Int)
    fun setSortTypeText(title: String)
    fun setSortSelected(isSelected: Boolean)
    fun setSortButtonVisible(isVisible: Boolean)
    fun showSortDialog(currentSortType: ListingSort, sortTypes: List<ListingSort>)
    fun showOrderHint(isVisible: Boolean)
    fun showPreOrderHeader()
    fun showTotalCount(count: Int)
    fun showBadgeInfo(badge: String)
    fun getPortfolioHeight(): Int
}
