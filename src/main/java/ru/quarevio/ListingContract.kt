/*
 * The adapter's rows and the screen report taps, shows and scrolls here. Two defaults forward to
 * other methods, and as an OutOfRangeListener it routes the list's scroll-restore failure to
 * onSaveStateFailed.
 */
package ru.quarevio

import ru.quarevio.client.lists.profile.items.ShowMoreItemType
import ru.quarevio.client.modules.listing.presentation.view.adapter.ListingRecyclerView
import ru.quarevio.client.repositories.profiles.data.ListingSort

/** What the specialists' listing screen and its rows tell the listing's presenter. */
interface ListingContract : Presenter, ListingRecyclerView.OutOfRangeListener {
    fun onSortTypeChanged(listingSort: ListingSort)
    /**
     * actionIndex is the button's position among the card's action titles.
     */
    fun onActionClicked(profileId: String, actionIndex: Int)
    fun onSortButtonClicked()
    fun onProfileShown(profileId: String)
    fun onCreateOrderButtonClicked()
    /**
     * Gets the tapped photo's address along with the card's portfolio kind.
     */
    fun onPortfolioPhotoClicked(profileId: String, portfolioType: String, url: String)
    fun onViewedProfileRemoved(profileId: String)
    fun onEmptyListingCreateOrderClicked()
    fun onChangeOrderDetailsClick() = onCreateOrderButtonClicked()
    /**
     * Sent from the delete button under deletable cards, those in the viewed list.
     */
    fun onDeleteButtonClicked(profileId: String)
    /**
     * Receives the badge row's key.
     */
    fun onBadgeClicked(badge: String)
    fun onErrorRetryClicked()
    fun onSaveStateFailed(indexOfLast: Int, viewItemsSize: Int)
    fun errorScreenName(): String
    fun onProfileBanned(profileId: String)
    /**
     * Called on each bind of a carousel entry, so it may come more than once for one entry.
     */
    fun onCarouselProfileShown(profileId: String, position: Int)
    fun onDialogResult(action: String, result: DialogResult)
    fun onDataInserted()
    fun onListingEndAchieved()
    fun onExpandButtonClicked(profileId: String)
    fun onScrolled(firstVisible: Int, lastVisible: Int)
    fun onPhotosShown(profileId: String, photoUrls: List<String>, position: Int)
    fun onProfileReviewsCountClicked(profileId: String)
    fun onSupportClicked()
    fun onViewedProfilesClicked()
    fun onProfileShowMoreClicked(profileId: String, showMoreType: ShowMoreItemType)
    fun onHeaderShown()
    /**
     * Sent by a tap on the card's title row.
     */
    fun onProfileClicked(profileId: String)
    fun onViewedProfilesTitleClicked()
    /** The toolbar's right button is the support's. */
    fun onToolbarRightButtonClick() = onSupportClicked()
    /**
     * position is the entry's index in the viewed carousel.
     */
    fun onViewedProfileClicked(profileId: String, position: Int)
    fun errorData(): (ErrorData) -> Unit
    fun errorTracker(): ErrorHandler

    /** The list could not find the saved scroll position among its items. */
    override fun onOutOfRange(position: Int, size: Int) = onSaveStateFailed(position, size)
}
