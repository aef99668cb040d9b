/*
 * Lists the callbacks that the profile screen and its rows send to their presenter: review
 * loading, filtering, sorting and reporting, photo and album taps, dialog results, scrolling,
 * sharing and hiding. ProfileRowHolder calls presenter methods of the same names and passes a
 * row's key as the id.
 */
package ru.quarevio

import ru.quarevio.client.lists.profile.items.ProfileReviewsLoadingErrorItem
import ru.quarevio.client.lists.profile.items.ShowMoreItemType
import ru.quarevio.client.lists.profile.views.actions.ButtonType

/** What the specialist's profile screen and its list rows tell their presenter. */
internal interface ProfileViewListener {
    fun onReviewsShown()
    fun onReviewsFiltersClicked()
    fun onActionClicked(type: ButtonType)
    /**
     * The filter ids here are nullable, like the serviceId that ProfileReviewsCommand reads into
     * each ReviewFilter, which is null when the server omits it.
     */
    fun onFilterIdChanged(id: Int?)
    fun onReviewsFilterSelected(id: Int?)
    fun onReviewsFilterChanged(id: Int?)
    /**
     * ProfileScrollListener calls the presenter's method of this name on every scroll event that
     * leaves the last row in sight, so one page can prompt several calls.
     */
    fun onLoadMoreReviews()
    fun onReviewDialogReportClicked(reviewId: String)
    fun onProfileReviewReportClicked(reviewId: String)
    fun onCompleteProfileClicked()
    fun onSortSelected(id: String?)
    fun onSortClicked()
    fun onShowMoreClicked(photoContext: String, type: ShowMoreItemType)
    fun onPortfolioAlbumClicked(albumId: String, photoId: Long)
    fun onPortfolioPhotoClicked(profileId: String, photoType: String, imageId: String)
    fun onReviewPhotoClicked(reviewId: String, photoUrl: String)
    fun onUnpublishedReviewShown(reviewId: String)
    fun onUnpublishedReviewChanged(reviewId: String)
    fun onReviewsErrorRetry(reviewErrorPlace: ProfileReviewsLoadingErrorItem.ReviewsErrorPlaceType)
    fun onExperienceItemClicked(position: Int, isExpanded: Boolean)
    fun onTooltipTargetShown(position: Int?)
    fun onAlbumsShown(count: Int)
    fun onExpandButtonClicked(profileId: String)
    fun onShareClicked()
    fun onReportClicked()
    fun onHideClicked()
    fun onBadgeClicked(data: String)
    fun onTitleRequested()
    fun onRetryClicked()
    fun onRatingClicked(source: String)
    fun onDialogActionClicked(tag: String, result: DialogResult)
    /**
     * Both positions come from LinearLayoutManager and are RecyclerView.NO_POSITION (-1) when no
     * row is visible.
     */
    fun onListScrolled(firstPosition: Int, lastPosition: Int)
    fun onViewShown()
    fun onLinkClicked(url: String)
}
